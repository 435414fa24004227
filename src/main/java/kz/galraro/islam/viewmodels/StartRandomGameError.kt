package kz.galraro.islam.viewmodels

import kz.galraro.islam.utils.extensions.getErrorMessage

/**
 * Logs the trace, then shows a toast only when a message is non-null.
 */
private suspend inline fun startRandomGameError(viewModel: GameInfoViewModel, e: Throwable) {
    e.printStackTrace()
    e.getErrorMessage()?.let { viewModel.showMessageToast(it) }

}
