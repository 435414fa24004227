/*
 * Starts a random game by clearing shared game state, storing the game's id, showing a toast, then
 * signalling observers to start.
 */
package kz.galraro.islam.viewmodels

import kz.galraro.atirau.data.entities.remote.Game
import kz.galraro.islam.R
import kz.galraro.islam.utils.helpers.GameStateHelper

internal suspend fun GameInfoViewModel.handleRandomGame(game: Game) {
    GameStateHelper.resetAll()
    GameStateHelper.gameResult.gameId = game.id
    showMessageToast(resourceManager.getString(R.string.life_game_request_send))
    // postValue lets this suspend function notify observers from any thread.
    onStartGameLD.postValue(Unit)
}
