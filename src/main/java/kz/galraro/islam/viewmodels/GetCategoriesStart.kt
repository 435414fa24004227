/*
 * Shows the progress bar when category loading begins.
 */
package kz.galraro.islam.viewmodels

internal fun GameViewModel.onGetCategoriesStart() {
    showProgressBar(true)
}
