package kz.galraro.islam.viewmodels

/**
 * End of the random game request, failed or not; only the progress bar is cleared.
 */
internal suspend fun GameInfoViewModel.handleRandomGameError(e: Throwable?) {
    showProgressBar(false)
}
