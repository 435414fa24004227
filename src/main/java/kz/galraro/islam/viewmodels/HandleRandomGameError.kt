package kz.galraro.islam.viewmodels

/**
 * Failure path of the random game request; only the progress bar is cleared.
 */
internal suspend fun GameInfoViewModel.handleRandomGameError(e: Throwable) {
    showProgressBar(false)
}
