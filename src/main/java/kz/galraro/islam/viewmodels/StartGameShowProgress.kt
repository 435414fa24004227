/*
 * Shows the progress bar by calling showProgressBar(true) on the view model.
 */
package kz.galraro.islam.viewmodels

internal suspend inline fun showStartGameProgress(viewModel: GameInfoViewModel) = viewModel.showProgressBar(true)
