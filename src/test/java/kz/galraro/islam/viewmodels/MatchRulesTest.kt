
/*
 * Checks GameViewModel's applyMatch and initWinner on hand-built matches of game 7 between user 1,
 * who is signed in, and user 2. match builds five rounds: earlier rounds answered by both, the
 * given round with the given answers, and later rounds empty. Category ids are 10 × the round
 * number up to the current round. started checks that matchLD holds the very match and returns the
 * StartNewGame event, if one was posted. outcome checks that exactly one of the win, lose and draw
 * events holds the match, and returns that event with the match's title and the force-finish text.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.runBlocking
import kz.galraro.atirau.data.entities.common.StartNewGame
import kz.galraro.atirau.data.entities.remote.Gamers
import kz.galraro.atirau.data.entities.remote.Match
import kz.galraro.atirau.data.entities.remote.Round
import kz.galraro.atirau.data.entities.remote.Score
import kz.galraro.atirau.data.entities.remote.User
import kz.galraro.islam.R
import kz.galraro.islam.utils.helpers.GameStateHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test

/** applyMatch and initWinner on matches of game 7 between user 1 (signed in) and user 2. */
class MatchRulesTest : VmTest() {
    /**
     * The question ids every built match carries; a StartNewGame that must reuse the other side's
     * questions carries this string.
     */
    private val q = "101,102,103"

    @Before
    fun signedInAsUser1() {
        // Runs before each test, so the view models see user 1 as the current user.
        storage.user = User(id = 1)
    }

    /** Rounds before [round] answered by both, [round] with these answers, later ones by none. */
    private fun match(
        role: String, action: String, round: Int, user: List<Int>, opponent: List<Int>, winner: Int? = null,
        scores: Pair<Int, Int> = 0 to 0, status: String = "active"
    ) = Match(
        role = role, action = action, currentRound = round, winnerId = winner, questions = q,
        gamers = Gamers(User(id = 1, score = scores.first), User(id = 2, score = scores.second)),
        rounds = (1..5).map { n ->
            val score = when {
                // Earlier rounds are answered by both sides, so they never decide whose turn it
                // is.
                n < round -> Score(listOf(1, 0, 1), listOf(0, 1, 1))
                n == round -> Score(user, opponent)
                else -> Score(emptyList(), emptyList())
            }
            // The category id is null after the current round, so prevCatIds collects 10, 20 and
            // so on up to it; at round 3 that is 10, 20, 30.
            Round(catName = "c$n", catId = if (n <= round) n * 10 else null, gameId = 7, round = n, statusGame = status, score = score)
        }
    )

    /**
     * applyMatch is a suspend function, run here under runBlocking; idle then delivers the values
     * it posted to the main looper.
     */
    private fun applied(m: Match): GameViewModel = vm<GameViewModel>().also {
        runBlocking { it.applyMatch(m) }
        idle()
    }

    private fun started(m: Match): StartNewGame? = applied(m).also { assertSame(m, it.matchLD.value) }.startNewGameLD.value

    @Test
    fun applyMatchStartsTheRoundOfTheSideWhoseTurnItIs() {
        // Round 1 before any answer: its starter (user) plays it
        assertEquals(StartNewGame(1, 10, "c1", prevCatIds = listOf(10)), started(match("user", "user", 1, listOf(), listOf())))
        // Odd rounds: the opponent answers second, the same questions
        assertEquals(StartNewGame(1, 10, "c1", questions = q, prevCatIds = listOf(10)),
            started(match("opponent", "opponent", 1, listOf(1, 0, 1), listOf())))
        // Applying the match also records the game, the role and the round's category in
        // GameStateHelper.gameResult.
        assertEquals(listOf<Any?>(7, "opponent", 10), GameStateHelper.gameResult.let { listOf(it.gameId, it.role, it.catId) })
        // With the user's side answered and the action on the opponent, nothing is started.
        assertNull(started(match("user", "opponent", 1, listOf(1, 0, 1), listOf())))
        // Even rounds: the user answers second; a winner id of neither gamer is no winner
        assertEquals(StartNewGame(2, 20, "c2", questions = q, prevCatIds = listOf(10, 20)),
            started(match("user", "user", 2, listOf(), listOf(1, 1, 1), winner = 99)))
        // Round 2 done: the user starts round 3 with a category of their choice
        assertEquals(StartNewGame(3, null, "c2", true, 7, q, listOf(10, 20)),
            started(match("user", "end", 2, listOf(1, 1, 1), listOf(0, 0, 0))))
        // The last round, answered by the user only
        assertEquals(StartNewGame(5, 50, "c5", true, 7, q, listOf(10, 20, 30, 40, 50)),
            started(match("opponent", "opponent", 5, listOf(1, 1, 1), listOf())))
        // A winner before round 5, and round 5 answered by both, end the game
        val won = match("user", "user", 3, listOf(), listOf(), winner = 2)
        // A winner before the last round ends the game as the opponent's win even though round 3
        // is unanswered.
        applied(won).also { assertSame(won, it.opponentWinnerLD.value); assertNull(it.startNewGameLD.value) }
        val drawn = match("user", "end", 5, listOf(1, 1, 1), listOf(1, 1, 1), scores = 9 to 9)
        // Equal scores of 9 after round 5, with no winner id, give a draw.
        applied(drawn).also { assertSame(drawn, it.noOneWinLD.value); assertNull(it.startNewGameLD.value) }
    }

    /** The outcome event the match went to, its title and the force-finish text. */
    private fun outcome(m: Match): List<String?> {
        val vm = vm<GameViewModel>()
        vm.initWinner(m)
        idle()
        val events = listOf("win" to vm.youAreWinnerLD, "lose" to vm.opponentWinnerLD, "draw" to vm.noOneWinLD)
        assertSame(m, vm.matchLD.value)
        // single fails unless exactly one event holds this very match instance.
        return listOf(events.single { it.second.value === m }.first, m.gameStatusTitle, vm.gameForceFinishLD.value)
    }

    @Test
    fun initWinnerTellsWinLoseDrawAndTechnicalResults() {
        // The expected titles are read from the app's string resources, so the test holds in any
        // language the resources give.
        val (win, lose) = text(R.string.win) to text(R.string.lose)
        val all = listOf(1, 1, 1)
        assertEquals(listOf("win", win, text(R.string.game_force_finish_win_text)),
            outcome(match("user", "end", 2, listOf(1), listOf(), winner = 1, status = "surrender")))
        assertEquals(listOf("lose", lose, text(R.string.game_force_finish_lose_text)),
            outcome(match("user", "end", 2, listOf(1), listOf(), winner = 2, status = "surrender")))
        // A game ended normally after round 5 sets a title but no force-finish text.
        assertEquals(listOf("win", win, null), outcome(match("user", "end", 5, all, all, winner = 1)))
        assertEquals(listOf("lose", lose, null), outcome(match("user", "end", 5, all, all, winner = 2)))
        // A round without either side's answers makes the result technical
        assertEquals(listOf("win", text(R.string.tech_win), text(R.string.force_win_text)),
            outcome(match("user", "end", 3, all, listOf(), winner = 1)))
        assertEquals(listOf("lose", text(R.string.tech_lose), text(R.string.force_lose_text)),
            outcome(match("user", "end", 3, all, listOf(), winner = 2)))
        // No winner id: the scores decide, each read from the player's own side
        assertEquals(listOf("lose", null, null), outcome(match("user", "end", 5, all, all, scores = 3 to 5)))
        assertEquals(listOf("win", null, null), outcome(match("opponent", "end", 5, all, all, scores = 3 to 5)))
        // A winner id of 0 with 4 to 4 gives a draw, so 0 counts as no winner.
        assertEquals(listOf("draw", null, null), outcome(match("opponent", "end", 5, all, all, winner = 0, scores = 4 to 4)))
    }
}
