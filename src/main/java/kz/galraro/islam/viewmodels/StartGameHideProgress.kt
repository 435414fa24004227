/*
 * Hides the progress bar by calling the view model's showProgressBar(false).
 */
package kz.galraro.islam.viewmodels

internal suspend inline fun hideStartGameProgress(viewModel: GameInfoViewModel) = viewModel.showProgressBar(false)
