package kz.galraro.islam.viewmodels

import kz.galraro.islam.utils.extensions.getErrorMessage

/**
 * The error is shown only when getErrorMessage returns non-null; otherwise it is only logged.
 */
private suspend inline fun makeAlarmError(viewModel: GameInfoViewModel, e: Throwable) {
    e.printStackTrace()
    e.getErrorMessage()?.let { viewModel.showMessageError(it) }

}
