/*
 * Logs a category-loading failure and shows its error message, if one can be derived.
 */
package kz.galraro.islam.viewmodels

import kz.galraro.islam.utils.extensions.errorMessage

internal fun GameViewModel.onGetCategoriesError(e: Throwable) {
    e.printStackTrace()
    e.errorMessage?.let {
        showMessageError(it)
    }
}
