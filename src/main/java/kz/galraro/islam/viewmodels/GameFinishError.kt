/*
 * Logs a game-finish failure and shows its error message, if one can be derived.
 */
package kz.galraro.islam.viewmodels

import kz.galraro.islam.utils.extensions.errorMessage

internal fun GameViewModel.onGameFinishError(e: Throwable) {
    e.printStackTrace()
    e.errorMessage?.let {
        showMessageError(it)
    }
}
