/*
 * Forwards the game id, finished flag and server settings unchanged to getMatch.
 */
package kz.galraro.islam.viewmodels

import kz.galraro.atirau.data.entities.remote.ServerSettings

internal suspend inline fun GameViewModel.loadMatch(gameId: Int, isFinishedGame: Boolean, settings: ServerSettings) {
    getMatch(gameId, isFinishedGame, settings)
}
