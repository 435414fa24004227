/*
 * Base class of the Robolectric view model tests. Each test gets a fresh StubServer whose address
 * is published under RemoteBuilder.SERVER_PROPERTY, and whose log lines are kept. View models come
 * from the app's Koin, built with the same parameters a screen passes. Accounts are signed up
 * through AuthRepositoryImpl and made current by writing the token and user into LocaleStorage.
 * Results posted from background work are read by await, which idles the main looper until a
 * LiveData holds a value that passes a check.
 */
package kz.galraro.islam.viewmodels

import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kz.galraro.atirau.data.entities.remote.AuthResponse
import kz.galraro.atirau.data.entities.request.AuthRequest
import kz.galraro.atirau.data.remote.utils.retrofit.RemoteBuilder
import kz.galraro.atirau.data.storage.utils.LocaleStorage
import kz.galraro.atirau.domain.repository.AuthRepositoryImpl
import kz.galraro.islam.utils.base.SharedViewModel
import kz.galraro.islam.utils.models.ParamsContainer
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * Shared setup of the view model tests: the stand-in server in-process (its log kept), the view
 * models made by the app's own Koin (App starts it), and waits for values posted from IO.
 */
@RunWith(RobolectricTestRunner::class)
abstract class VmTest {
    /**
     * A CopyOnWriteArrayList, because the server appends from its own threads while tests read and
     * filter the list.
     */
    val logged = CopyOnWriteArrayList<String>()
    val server = StubServer(log = { logged += it })
    val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Read from GlobalContext on every access, so the Koin started for the current test is used.
     */
    val koin: Koin get() = GlobalContext.get()
    val storage: LocaleStorage get() = koin.get()
    /**
     * lazy delays the lookup until first use and then keeps that one SharedViewModel for the test;
     * vm() passes the same instance to every view model.
     */
    val shared by lazy { koin.get<SharedViewModel>() }

    @Before
    fun startServer() {
        server.start()
        System.setProperty(RemoteBuilder.SERVER_PROPERTY, server.url)
    }

    @After
    fun stopServer() {
        System.clearProperty(RemoteBuilder.SERVER_PROPERTY)
        server.stop()
    }

    /** A view model as a screen gets it: (context, the shared view model, the arguments). */
    inline fun <reified T : Any> vm(): T = koin.get { parametersOf(context, shared, ParamsContainer(null)) }

    /**
     * The token is read from the given response; a null response gives requests with no token.
     */
    fun service(auth: AuthResponse?) = RemoteBuilder.createRemoteService { auth?.accessToken }

    /** A new user (password "pw", named by the phone) signed up through the app's repository. */
    fun account(phone: String): AuthResponse =
        get { AuthRepositoryImpl(service(null)).signUp(AuthRequest(phone = phone, password = "pw", name = phone)) }

    /** Keeps the user's token and profile in LocaleStorage, as a sign-in does. */
    fun use(auth: AuthResponse): AuthResponse = auth.also {
        storage.accessToken = it.accessToken!!
        storage.user = it.user!!
    }

    fun <T> get(flow: suspend () -> Flow<T>): T = runBlocking { flow().first() }

    fun text(id: Int): String = context.getString(id)

    /**
     * Takes the last log line starting with "code for <key>" and returns its last word as the
     * code.
     */
    fun code(key: String) = logged.last { it.startsWith("code for $key") }.substringAfterLast(" ")

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** An address on this machine where nothing listens, so every request to it is refused. */
    fun refusingServer(): String = ServerSocket(0).use { "http://127.0.0.1:${it.localPort}" }

    /** Idles the main looper until the LiveData holds a value that passes the check. */
    fun <T> LiveData<T>.await(check: (T) -> Boolean = { true }): T {
        // Gives up after 10 s; fail throws, so the loop never returns without a value.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            value?.let { if (check(it)) return it }
            if (System.currentTimeMillis() > end) fail("no value came")
            Thread.sleep(5)
        }
    }
}
