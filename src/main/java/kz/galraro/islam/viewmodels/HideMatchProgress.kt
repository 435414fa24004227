package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.remote.Match

/**
 * Both arguments are ignored; completion, with or without an error, only ends the progress display.
 */
internal suspend inline fun GameViewModel.hideMatchProgress(collector: FlowCollector<Match>, e: Throwable?) {
    showProgressBar(false)
}
