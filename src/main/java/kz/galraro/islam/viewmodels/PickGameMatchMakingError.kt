package kz.galraro.islam.viewmodels

import kz.galraro.islam.utils.extensions.getErrorMessage

/**
 * Errors appear as a toast here, whereas makeAlarmError uses showMessageError instead.
 */
private suspend inline fun pickGameMatchMakingError(viewModel: GameInfoViewModel, e: Throwable) {
    e.printStackTrace()
    e.getErrorMessage()?.let { viewModel.showMessageToast(it) }

}
