/*
 * Shows the progress bar for a random-game start by calling showProgressBar(true).
 */
package kz.galraro.islam.viewmodels

internal suspend inline fun showStartRandomGameProgress(viewModel: GameInfoViewModel) = viewModel.showProgressBar(true)
