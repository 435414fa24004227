/*
 * Prints the stack trace, then shows errorMessage as a toast only when it is non-null.
 */
package kz.galraro.islam.viewmodels

import kz.galraro.islam.utils.extensions.errorMessage

internal suspend inline fun startRandomGameError(viewModel: GameInfoViewModel, e: Throwable) {
    e.printStackTrace()
    e.errorMessage?.let { viewModel.showMessageToast(it) }

}
