package kz.galraro.islam.viewmodels

import kz.galraro.islam.utils.extensions.errorMessage

/**
 * The error is shown only when errorMessage is non-null; otherwise it is only logged.
 */
internal suspend inline fun makeAlarmError(viewModel: GameInfoViewModel, e: Throwable) {
    e.printStackTrace()
    e.errorMessage?.let { viewModel.showMessageError(it) }

}
