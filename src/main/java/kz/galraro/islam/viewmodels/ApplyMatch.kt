/*
 * Turns a fetched match into view-model state: stores it, resets the shared GameStateHelper result
 * and fills its game id, role and category from the rounds. A finished match or a recognised
 * winner goes to initWinner. Otherwise rounds 1, 3 and 5 continue on the opponent side and rounds
 * 2 and 4 on the user side, or an unanswered first round whose role equals action posts a new
 * StartNewGame, and the match is then posted to matchLD.
 */
package kz.galraro.islam.viewmodels

import kz.galraro.atirau.data.entities.common.StartNewGame
import kz.galraro.atirau.data.entities.remote.Match
import kz.galraro.islam.utils.helpers.GameStateHelper

internal suspend inline fun GameViewModel.applyMatch(match: Match) {
    currentMatch = match

    GameStateHelper.resetAll()
    GameStateHelper.gameResult.gameId = match.rounds?.firstOrNull()?.gameId
    GameStateHelper.gameResult.role = match.role ?: "user"

    // currentRound is 1-based, so round 3 reads index 2; a null currentRound falls back to index
    // 0.
    val lastRound = match.rounds?.get((match.currentRound ?: 1) - 1)
    // A 0 or 1 anywhere in a score list counts as an answer given.
    val isUserAnswered = lastRound?.score?.user?.any { it == 0 || it == 1 } ?: false
    val isOpponentAnswered = lastRound?.score?.opponent?.any { it == 0 || it == 1 } ?: false

    /* Set user role to every round */
    match.rounds?.forEach {
        it.role = match.role
    }

    GameStateHelper.gameResult.catId = lastRound?.catId

    /* Handling blocked categories list */
    val blockedCatIds = mutableListOf<Int>()
    match.rounds?.forEach { round ->
        round.catId?.let {
            blockedCatIds.add(it)
        }
    }

    if (match.currentRound == null || match.currentRound != 5 || !isUserAnswered || !isOpponentAnswered) {
        if (match.winnerId != null && match.winnerId != 0 && (match.winnerId == match.gamers?.user?.id ||
                    match.winnerId == match.gamers?.opponent?.id)) {
            initWinner(match)
            return

        } else if (match.currentRound == null || match.currentRound != 1 || isUserAnswered || isOpponentAnswered || match.role != match.action) {
            when (match.currentRound) {
                1, 3, 5 -> startGameOpponentSide(match, lastRound, isUserAnswered, isOpponentAnswered, blockedCatIds)
                2, 4 -> startGameUserSide(match, lastRound, isUserAnswered, isOpponentAnswered, blockedCatIds)
            }

        } else {
            startNewGameLD.postValue(StartNewGame(lastRound?.round ?: 1, lastRound?.catId, lastRound?.catName, false,
                null, null, blockedCatIds))
        }

        matchLD.postValue(match)

    } else {
        initWinner(match)
    }
}
