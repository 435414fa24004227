/*
 * Resets GameStateHelper, records the started game's id in its gameResult, then signals
 * onStartGameLD so observers can act on it.
 */
package kz.galraro.islam.viewmodels

import kz.galraro.atirau.data.entities.remote.Game
import kz.galraro.islam.utils.helpers.GameStateHelper

internal suspend inline fun setUpStartedGame(viewModel: GameInfoViewModel, response: Game) {
    GameStateHelper.resetAll()
    GameStateHelper.gameResult.gameId = response.id
    viewModel.onStartGameLD.postValue(Unit)
}
