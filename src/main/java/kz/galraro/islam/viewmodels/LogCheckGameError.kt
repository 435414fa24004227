/*
 * Prints a failed game check's stack trace and shows its error message to the user.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.remote.CheckGame
import kz.galraro.islam.utils.extensions.errorMessage

internal suspend fun FlowCollector<CheckGame>.logCheckGameError(viewModel: GameInfoViewModel, e: Throwable) {
    e.printStackTrace()
    // With no message, no error is shown.
    val message = e.errorMessage ?: return
    viewModel.showMessageError(message)
}
