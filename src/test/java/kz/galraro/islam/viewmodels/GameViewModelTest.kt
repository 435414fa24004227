/*
 * Tests the game view models against the stub server, with accounts made through the repositories
 * and made current with use(). They cover the home page data, and a full round answered right,
 * wrong, right and stored by the server. They cover one player giving up, after which the other
 * sees a forced win. Error handling of finishQuestionnaire is checked against a JDK HttpServer
 * that answers with chosen statuses, with call counts, and against a refused connection.
 * GameStateHelper.gameResult is global state that these view models read, so tests set it before
 * the calls that need it.
 */
package kz.galraro.islam.viewmodels

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import kz.galraro.atirau.data.entities.common.StartNewGame
import kz.galraro.atirau.data.entities.remote.GameResult
import kz.galraro.atirau.data.remote.utils.retrofit.RemoteBuilder
import kz.galraro.atirau.domain.repository.FriendRepositoryImpl
import kz.galraro.atirau.domain.repository.GameRepositoryImpl
import kz.galraro.islam.R
import kz.galraro.islam.utils.helpers.GameStateHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

class GameViewModelTest : VmTest() {

    @Test
    fun homePageInfoCarriesTheServerSettings() {
        val b = account("7002")
        val a = use(account("7001"))
        val gameId = get { GameRepositoryImpl(service(a)).startGame(b.user!!.id!!) }.id
        get { GameRepositoryImpl(service(b)).pickGame("accept", gameId!!) }
        // b's friend request to a is what makes friendsCountAwait 1 on a's home page.
        get { FriendRepositoryImpl(service(b)).friendRequest(a.user!!.id!!) }
        val vm = vm<GameInfoViewModel>()
        vm.getHomePageInfo()
        val home = vm.homePageInfoLD.await()
        val game = home.activeGames!!.single()
        assertEquals(gameId, game.id)
        // The deadline is compared in milliseconds; for example, 24 hours give 24 × 3,600,000 =
        // 86,400,000.
        assertEquals(server.accounts.deadlineHours * 3_600_000, game.serverDeadline)
        assertNotNull(game.serverTime)
        assertEquals(1, home.friendsCountAwait)
    }

    @Test
    fun aStartedGamesRoundIsScoredFromTheCorrectAnswersAndStored() {
        val b = account("7002")
        use(account("7001"))
        val info = vm<GameInfoViewModel>()
        info.startGame(b.user!!.id!!)
        info.onStartGameLD.await()
        // startGame records the new game's id in the global GameStateHelper.gameResult.
        val gameId = GameStateHelper.gameResult.gameId!!
        val vm = vm<GameViewModel>()
        vm.getCategories(emptyList())
        val cat = vm.categoriesLD.await().first().id!!
        // What the game screen sets before loading the questions
        GameStateHelper.gameResult.round = 1
        GameStateHelper.gameResult.catId = cat
        vm.getQuestions(cat, null)
        listOf(true, false, true).forEachIndexed { i, right ->
            val q = vm.questionLD.await { vm.questionsList.indexOf(it) == i }
            // For a right answer the correct option is selected, otherwise the first option that
            // is not correct.
            q.answers!!.first { (it.id == q.correctAnswer) == right }.isSelected = true
            vm.onQuestionAnswered(1500)
            // After each answer, the icon update pairs the question index with whether it was
            // right.
            assertEquals(i to right, vm.updateQuestionsIconsLD.await { it.first == i })
            vm.nextQuestion()
        }
        assertEquals(gameId, vm.gameFinishedLD.await())
        val round = server.games.list.single().rounds[0]
        // The server stores the user's round answers as 1 for right and 0 for wrong.
        assertEquals(listOf(1, 0, 1), round.answers["user"])
        assertEquals(cat, round.catId)
    }

    @Test
    fun matchViewStartsTheOpponentsRoundThenShowsTheWinnerOfAGivenUpGame() {
        val a = account("7001")
        val b = account("7002")
        val games = GameRepositoryImpl(service(a))
        val gameId = get { games.startGame(b.user!!.id!!) }.id!!
        val q = get { games.getQuestions(1, null) }.map { it.id }
        // a finishes round 1 of the game with the three questions just fetched, so it becomes b's
        // turn.
        get { games.finishQuestionnaire(GameResult(1, gameId, 1, 1, q[0], 1.0, 0, q[1], 1.0, 1, q[2], 1.0)) }
        use(b)
        val vmB = vm<GameViewModel>()
        vmB.getMatch(gameId, false)
        // b is sent into round 1 with the same question ids that a answered.
        assertEquals(StartNewGame(1, 1, "Geography", questions = q.joinToString(","), prevCatIds = listOf(1)),
            vmB.startNewGameLD.await())
        // b gives the game up, which sends b home; a then sees a win with the force-finish text.
        vmB.gameFinish(gameId)
        vmB.homePageLD.await()
        use(a)
        val vmA = vm<GameViewModel>()
        vmA.getMatch(gameId, false)
        assertEquals(text(R.string.win), vmA.youAreWinnerLD.await().gameStatusTitle)
        assertEquals(text(R.string.game_force_finish_win_text), vmA.gameForceFinishLD.value)
    }

    @Test
    fun finishQuestionnaireGoesHomeOn400FinishesOnOther4xxAndRetriesOnceElse() {
        use(account("7001"))
        // Each call makes a fresh view model and sets game 9. nextQuestion with no questions
        // loaded sends the result at once.
        fun finish(): GameViewModel = vm<GameViewModel>().also {
            GameStateHelper.gameResult.gameId = 9
            it.nextQuestion() // no questions left: the result is sent
        }
        // The stand-in has no game 9: 404
        val notFound = finish()
        assertEquals(9, notFound.gameFinishedLD.await())
        // A 404 counts as a finished game and does not send the user home.
        assertNull(notFound.homePageLD.value)
        // Statuses the stand-in never gives, from a responder that counts the calls
        var status = 400
        val calls = AtomicInteger()
        // The responder answers every path with the current value of status. status is read on
        // each request, so changing it between calls changes the reply.
        val responder = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        responder.createContext("/") { ex ->
            calls.incrementAndGet()
            val body = """{"message":"refused"}""".toByteArray()
            ex.sendResponseHeaders(status, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        responder.start()
        System.setProperty(RemoteBuilder.SERVER_PROPERTY, "http://127.0.0.1:${responder.address.port}")
        try {
            val badRequest = finish()
            badRequest.homePageLD.await()
            idle()
            assertNull(badRequest.gameFinishedLD.value)
            // A 400 goes home without marking the game finished and is sent only once.
            assertEquals(1, calls.get())
            status = 500
            calls.set(0)
            val serverError = finish()
            assertEquals(9, serverError.gameFinishedLD.await())
            // A 500 is sent twice, one retry, and then the game counts as finished.
            assertEquals(2, calls.get())
            assertNull(serverError.homePageLD.value)
        } finally {
            responder.stop(0)
        }
        // A refused connection is retried once, then the game counts as finished
        System.setProperty(RemoteBuilder.SERVER_PROPERTY, refusingServer())
        assertEquals(9, finish().gameFinishedLD.await())
    }

    @Test
    fun theGamesListShowsActiveGamesAndAFailedLoadEndsTheProgress() {
        val b = account("7002")
        val a = use(account("7001"))
        val gameId = get { GameRepositoryImpl(service(a)).startGame(b.user!!.id!!) }.id
        get { GameRepositoryImpl(service(b)).pickGame("accept", gameId!!) }
        val vm = vm<GamesViewModel>()
        vm.getMainGames("active", true)
        assertEquals(listOf(gameId), vm.gameActiveLD.await().second.map { it.id })
        System.setProperty(RemoteBuilder.SERVER_PROPERTY, refusingServer())
        vm.getMainGames("active", true)
        // After the failed reload, the progress bar pair's first value turns false.
        shared.progressBarLD.await { !it.first }
    }
}
