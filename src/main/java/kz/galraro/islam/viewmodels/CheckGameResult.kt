/*
 * Decides what follows a game check. In matchmaking, an active or awaiting game is only reported,
 * and any other status picks a match. Outside matchmaking, it starts, opens or reports the game.
 */
package kz.galraro.islam.viewmodels

import kz.galraro.atirau.data.entities.remote.CheckGame
import kz.galraro.islam.R

internal suspend fun checkGameResult(
    viewModel: GameInfoViewModel,
    isMatchMaking: Boolean,
    gameId: Int?,
    currentUserId: Int?,
    opponentId: Int,
    game: CheckGame
) {
    viewModel.apply {
        if (isMatchMaking) {
            when (game.status) {
                "active" -> showMessageToast(resourceManager.getString(R.string.game_status_active))
                "await" -> showMessageToast(resourceManager.getString(R.string.game_status_await))
                else -> pickGameMatchMaking(gameId, currentUserId)
            }
        } else {
            when {
                // A null gameId starts a new game against opponentId.
                game.gameId == null -> startGame(opponentId)
                // An active game opens its round by id.
                game.status == "active" -> openRoundLD.postValue(game.gameId ?: return)
                else -> showMessageToast(resourceManager.getString(R.string.game_status_await))
            }
        }
    }
}
