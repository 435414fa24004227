package kz.galraro.islam.viewmodels

/**
 * Uses the same progress call as the plain start-game path, with true showing it.
 */
private suspend inline fun showStartRandomGameProgress(viewModel: GameInfoViewModel) = viewModel.showProgressBar(true)
