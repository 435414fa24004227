/*
 * Prints the failure's stack trace, then toasts its errorMessage only when that message is
 * non-null.
 */
package kz.galraro.islam.viewmodels

import kz.galraro.islam.utils.extensions.errorMessage

internal suspend inline fun pickGameMatchMakingError(viewModel: GameInfoViewModel, e: Throwable) {
    e.printStackTrace()
    e.errorMessage?.let { viewModel.showMessageToast(it) }

}
