package kz.galraro.islam.viewmodels

/**
 * Turns off the progress bar that showStartGameProgress turned on.
 */
private suspend inline fun hideStartGameProgress(viewModel: GameInfoViewModel) = viewModel.showProgressBar(false)
