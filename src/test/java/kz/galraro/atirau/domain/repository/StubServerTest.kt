/*
 * Base class that starts a fresh StubServer before each test, points RemoteBuilder.SERVER_PROPERTY
 * at its url and removes both after the test. Its helpers wrap the repositories' flows: each takes
 * the first emitted value under runBlocking. player signs a user up and hands back a RemoteService
 * that sends that user's token. refused expects a Retrofit HttpException with a given status and
 * returns the error body.
 */
package kz.galraro.atirau.domain.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kz.galraro.atirau.data.entities.request.AuthRequest
import kz.galraro.atirau.data.remote.service.RemoteService
import kz.galraro.atirau.data.remote.utils.retrofit.RemoteBuilder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import retrofit2.HttpException
import stubserver.StubServer

/** Runs each test against a fresh in-process stand-in server; the log lines are kept. */
abstract class StubServerTest {
    val logged = mutableListOf<String>()
    /**
     * Every log line the server reports is appended to logged, so tests can check which requests
     * arrived.
     */
    val server = StubServer(log = { logged += it })

    @Before
    fun startServer() {
        server.start()
        // The property is set only after start, once server.url holds the address to publish.
        System.setProperty(RemoteBuilder.SERVER_PROPERTY, server.url)
    }

    @After
    fun stopServer() {
        // The property is cleared before the server stops, so a later test never reads the address
        // of a stopped server.
        System.clearProperty(RemoteBuilder.SERVER_PROPERTY)
        server.stop()
    }

    /**
     * The token lambda returns the same value on every call; with the default null, no token is
     * given.
     */
    fun service(token: String? = null): RemoteService = RemoteBuilder.createRemoteService { token }

    /** Signs a user up and returns a service speaking with their token, and their id. */
    fun player(phone: String): Pair<RemoteService, Int> = runBlocking {
        // Only the first value of the sign-up flow is taken; a response without a user or user id
        // throws here.
        val auth = AuthRepositoryImpl(service()).signUp(AuthRequest(phone = phone, password = "pw", name = phone)).first()
        service(auth.accessToken) to auth.user!!.id!!
    }

    fun <T> get(flow: suspend () -> Flow<T>): T = runBlocking { flow().first() }

    /** Expects the call to be refused with this status, and returns the server's message. */
    fun refused(status: Int, flow: suspend () -> Flow<*>): String = runBlocking {
        try {
            flow().first()
            // fail throws an AssertionError, which the HttpException catch does not take, so a
            // call that succeeds fails the test; the empty string only satisfies the return type.
            fail("not refused")
            ""
        } catch (e: HttpException) {
            assertEquals(status, e.code())
            e.response()!!.errorBody()!!.string()
        }
    }
}
