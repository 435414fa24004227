package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.remote.Match

/**
 * Both arguments are ignored; the error only ends the progress display.
 */
private suspend inline fun GameViewModel.hideMatchProgress(collector: FlowCollector<Match>, e: Throwable) {
    showProgressBar(false)
}
