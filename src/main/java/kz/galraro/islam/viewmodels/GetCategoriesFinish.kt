/*
 * Hides the progress bar once category loading ends.
 */
package kz.galraro.islam.viewmodels

internal fun GameViewModel.onGetCategoriesFinish() {
    showProgressBar(false)
}
