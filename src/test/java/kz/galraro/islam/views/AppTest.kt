/*
 * Gives the Robolectric screen tests a shared harness around MainActivity. Each test starts a
 * StubServer, points RemoteBuilder at its URL through a system property, and gathers uncaught
 * exceptions from every thread. Players, friendships and games are usually made directly through
 * the repository classes before launch builds the activity. Tests then drive the UI by routing
 * screens and polling with idle until a condition holds. Repository calls go through get, which
 * blocks until the first value a flow emits.
 */
package kz.galraro.islam.views

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.github.terrakok.cicerone.Router
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kz.galraro.atirau.data.entities.remote.GameResult
import kz.galraro.atirau.data.entities.request.AuthRequest
import kz.galraro.atirau.data.remote.utils.retrofit.RemoteBuilder
import kz.galraro.atirau.data.storage.utils.LocaleStorageImpl
import kz.galraro.atirau.domain.repository.AuthRepositoryImpl
import kz.galraro.atirau.domain.repository.FriendRepositoryImpl
import kz.galraro.atirau.domain.repository.GameRepositoryImpl
import kz.galraro.islam.MainActivity
import kz.galraro.islam.R
import kz.galraro.islam.views.splash.SplashFragment
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import java.util.concurrent.TimeUnit

/** MainActivity against a fresh in-process stand-in server; players made on it; bounded idling. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * Lines are appended from whatever thread the server answers on, so readers must lock on this
     * list too; the sign-up test does this to pull out an SMS code.
     */
    val logged = mutableListOf<String>()
    val server = StubServer(log = { synchronized(logged) { logged += it } })
    /**
     * Filled by the default handler set in startServer; idle turns the first entry into an
     * AssertionError, so a crash on a background thread fails the test at the next poll and is not
     * lost.
     */
    private val crashes = mutableListOf<Throwable>()
    /**
     * The test's own handle on stored values: signedIn writes the session here before launch, and
     * tests read back what the app saved.
     */
    val storage = LocaleStorageImpl()
    lateinit var activity: MainActivity
    /**
     * Kept so recreate can rebuild the same activity; recreate before launch throws because it is
     * still uninitialised.
     */
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Looked up from Koin on every access, so it is whatever Router the running app has
     * registered.
     */
    val router: Router get() = GlobalContext.get().get()

    @Before
    fun startServer() {
        // The server has to be started before its url is read on the next line.
        server.start()
        // Both the app and the repository helpers below build their services through
        // RemoteBuilder, so this property sends all traffic to this test's server.
        System.setProperty(RemoteBuilder.SERVER_PROPERTY, server.url)
        // Replaces the process-wide handler, so the crash is recorded instead of killing a worker
        // thread unnoticed.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(crashes) { crashes += e } }
        // Set before any launch, so every test starts with the first-open flag cleared.
        storage.isAppFirstTimeOpened = false
    }

    @After
    fun stopServer() {
        // The property is cleared before the server stops, so no later test can reach this
        // server's address.
        System.clearProperty(RemoteBuilder.SERVER_PROPERTY)
        server.stop()
    }

    /** Starts MainActivity and lets its first screen (the splash) hand on to the next. */
    fun launch() {
        // setup() runs the activity through create, start and resume in one call.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        // The result is ignored: if the splash never moves on, the test fails later on the first
        // assertion that needs another screen.
        idle { top() != null && top() !is SplashFragment }
    }

    /** Rebuilds MainActivity from its saved state, as a rotation does. */
    fun recreate() {
        // recreate makes a new activity instance, so the field must be reassigned or later finds
        // would look at the destroyed one.
        activity = controller.recreate().get()
        idle(500)
    }

    /** Runs the main looper (and the server's answers) until [done] holds or about [ms] pass; fails on a crash. */
    fun idle(ms: Long = 8000, done: () -> Boolean = { false }): Boolean {
        // Each pass moves the main looper on by 100 ms of simulated time, then rethrows any crash,
        // then checks done, then sleeps 20 ms of real time so server threads can answer. With the
        // default done the loop never exits early and returns false, which makes it a plain wait.
        // Simulated time runs ahead of the clock: idle(300) allows at most about 15 passes, moving
        // the looper by up to 1.5 s.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            synchronized(crashes) { crashes.firstOrNull()?.let { throw AssertionError("crash", it) } }
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** The screen shown last in the activity's container. */
    fun top(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.container_main)

    /**
     * Polls for up to 8 s, so false means the class never reached the top of the container.
     */
    fun shows(cls: Class<*>): Boolean = idle { cls.isInstance(top()) }

    /**
     * Throws a NullPointerException when the container is empty, and looks only inside the top
     * fragment's view tree.
     */
    fun <T : View> find(id: Int): T = top()!!.requireView().findViewById(id)

    fun text(id: Int) = find<TextView>(id).text.toString()

    /**
     * runBlocking holds the test thread until the first emission; a flow that completes without
     * emitting makes first() throw.
     */
    fun <T> get(flow: suspend () -> Flow<T>): T = runBlocking { flow().first() }

    /** Signs a player up on the stand-in; returns their token and id. */
    fun player(phone: String): Pair<String, Int> {
        // No token is needed to sign up. Every player gets the password "pw" and the name "P" +
        // phone, and tests compare screen text against that name, for example "P7011111111".
        val auth = get { AuthRepositoryImpl(RemoteBuilder.createRemoteService { null }).signUp(AuthRequest(phone = phone, password = "pw", name = "P$phone")) }
        return auth.accessToken!! to auth.user!!.id!!
    }

    /** Puts a new player in LocaleStorage as the signed-in user; returns their token and id. */
    fun signedIn(phone: String): Pair<String, Int> = player(phone).also { (token, id) ->
        storage.accessToken = token
        // The profile is fetched with the new token; the !! fails the test at once if the profile
        // comes back null.
        storage.user = get { AuthRepositoryImpl(RemoteBuilder.createRemoteService { token }).getProfile() }!!
    }

    /**
     * A new repository per call, bound to the given token, so each player acts under their own
     * session.
     */
    fun games(token: String) = GameRepositoryImpl(RemoteBuilder.createRemoteService { token })

    /** A new game of [a] against [b]; returns its id. */
    fun newGame(a: Pair<String, Int>, b: Pair<String, Int>): Int = get { games(a.first).startGame(b.second) }.id!!

    /** [p] answers [round] of game [id] with [right] of three right, as the game's starter or the invited. */
    fun answer(p: Pair<String, Int>, isStarter: Boolean, id: Int, round: Int, right: Int) {
        // The category sent is the first one the server lists for an empty argument list.
        val cat = get { games(p.first).getCategories(emptyList()) }.first().id!!
        // The first right answers are 1 and the rest 0: right = 2 gives [1, 1, 0].
        val x = List(3) { if (it < right) 1 else 0 }
        // The starter fills the positional fields, three answer groups each followed by null and
        // 1.0; the invited player fills only the opponent fields, by name.
        val result = if (isStarter) GameResult(round, id, cat, x[0], null, 1.0, x[1], null, 1.0, x[2], null, 1.0)
        else GameResult(round, id, cat, opponentFirstQuestion = x[0], opponentSecondQuestion = x[1], opponentThirtyQuestion = x[2])
        // Called for its effect on the server; the flow's value is dropped.
        get { games(p.first).finishQuestionnaire(result) }
    }

    /** Plays all five rounds; each round [a] answers aRight and [b] bRight of three right. */
    fun playGame(a: Pair<String, Int>, b: Pair<String, Int>, aRight: Int, bRight: Int): Int {
        // The invited player accepts before any round is answered.
        val id = newGame(a, b)
        get { games(b.first).pickGame("accept", id) }
        for (round in 1..5) {
            // The order alternates: in odd rounds a answers first, in even rounds b does (round 1:
            // a then b; round 2: b then a).
            val moves = listOf({ answer(a, true, id, round, aRight) }, { answer(b, false, id, round, bRight) })
            (if (round % 2 == 1) moves else moves.reversed()).forEach { it() }
        }
        return id
    }

    /** [a] and [b] become friends on the stand-in. */
    fun befriend(a: Pair<String, Int>, b: Pair<String, Int>) {
        // a sends the request under a's token, then b accepts it under b's token; swapping the
        // order would ask b to accept a request that does not exist yet.
        get { FriendRepositoryImpl(RemoteBuilder.createRemoteService { a.first }).friendRequest(b.second) }
        get { FriendRepositoryImpl(RemoteBuilder.createRemoteService { b.first }).friendAccept(a.second) }
    }
}
