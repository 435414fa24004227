/*
 * Plays the first round of a game between two stub players through GameRepositoryImpl and checks
 * what each side sees. a starts a game against b and answers three questions from the first
 * category. b then accepts and gets the same questions, and a second submit from a for that round
 * is refused with 422.
 */
package kz.galraro.atirau.domain.repository

import kz.galraro.atirau.data.entities.remote.GameResult
import org.junit.Assert.assertEquals
import org.junit.Test

class GameRepositoryTest : StubServerTest() {
    @Test
    fun bothPlayersPlayTheFirstRound() {
        val (a, aId) = player("7001")
        val (b, bId) = player("7002")
        val gamesA = GameRepositoryImpl(a)
        val gamesB = GameRepositoryImpl(b)
        val gameId = get { gamesA.startGame(bId) }.id!!
        val cat = get { gamesA.getCategories(emptyList()) }.first().id!!
        val q = get { gamesA.getQuestions(cat, null) }
        get {
            // The positional results 1, 0 and 1 given for the three questions are what b later
            // reads back as a's round score.
            gamesA.finishQuestionnaire(GameResult(1, gameId, cat, 1, q[0].id, 2.0, 0, q[1].id, 3.0, 1, q[2].id, 1.0))
        }
        get { gamesB.pickGame("accept", gameId) }
        val seenByB = get { gamesB.getMatch(gameId, bId) }
        assertEquals(listOf("opponent", "opponent", 1), listOf(seenByB.role, seenByB.action, seenByB.currentRound))
        assertEquals(listOf(1, 0, 1), seenByB.rounds!![0].score?.user)
        assertEquals(q.map { it.id }, get { gamesB.getQuestions(cat, seenByB.questions) }.map { it.id })
        refused(422) { gamesA.finishQuestionnaire(GameResult(1, gameId, cat)) }

        get { gamesB.finishQuestionnaire(GameResult(1, gameId, cat, opponentFirstQuestion = 1)) }
        val seenByA = get { gamesA.getMatch(gameId, aId) }
        // a's score of 2 is the sum of 1, 0 and 1; b sets only its first answer, which gives 1.
        assertEquals(2, seenByA.gamers?.user?.score)
        assertEquals(1, seenByA.gamers?.opponent?.score)
        assertEquals("opponent", get { gamesA.getHomePageData() }.activeGames?.single()?.action)
    }
}
