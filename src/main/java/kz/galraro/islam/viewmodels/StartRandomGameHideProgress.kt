/*
 * A GameInfoViewModel extension that only turns the progress bar off.
 */
package kz.galraro.islam.viewmodels

/**
 * End of the random game request, failed or not; only the progress bar is cleared.
 */
internal suspend fun GameInfoViewModel.hideStartRandomGameProgress(e: Throwable?) {
    showProgressBar(false)
}
