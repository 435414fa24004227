/*
 * Handles a failed question load: prints the stack trace, then shows the error's message only when
 * errorMessage yields one.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.remote.Question
import kz.galraro.islam.utils.extensions.errorMessage

internal suspend inline fun GameViewModel.showQuestionsError(collector: FlowCollector<List<Question>>, e: Throwable) {
    e.printStackTrace()

    e.errorMessage?.let {
        showMessageError(it)
    }
}
