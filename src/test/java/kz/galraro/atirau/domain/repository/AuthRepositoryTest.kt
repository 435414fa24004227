/*
 * Runs AuthRepositoryImpl against the stub server from StubServerTest. The tests cover sign-up
 * with an avatar followed by sign-in, a wrong password, and the three-step password recovery. The
 * helpers get, player, refused and logged come from StubServerTest; refused is given the HTTP
 * status the call is expected to fail with.
 */
package kz.galraro.atirau.domain.repository

import android.app.Application
import android.graphics.Bitmap
import kz.galraro.atirau.data.entities.request.AuthRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthRepositoryTest : StubServerTest() {
    private val repo = AuthRepositoryImpl(service())

    @Test
    fun signUpWithAvatarThenSignIn() {
        // A 2×2 bitmap is enough to send an image with sign-up; the test only checks that the user
        // comes back with an avatar.
        val avatar = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
        val request = AuthRequest(phone = "7001", password = "pw", name = "Aru", age = 20, localImage = avatar)
        val signedUp = get { repo.signUp(RuntimeEnvironment.getApplication(), request) }
        assertNotNull(signedUp.user?.avatar)
        val signedIn = get { repo.signIn(AuthRequest(phone = "7001", password = "pw")) }
        assertNotNull(signedIn.accessToken)
        assertEquals(signedUp.user?.id, signedIn.user?.id)
        // The profile is fetched through a service built with the sign-in token, which shows that
        // the token is accepted for authenticated calls.
        assertEquals("Aru", get { AuthRepositoryImpl(service(signedIn.accessToken)).getProfile() }?.name)
    }

    @Test
    fun wrongPasswordIsRefused() {
        player("7001")
        assertTrue(refused(401) { repo.signIn(AuthRequest(phone = "7001", password = "bad")) }.contains("message"))
    }

    @Test
    fun passwordIsRecoveredWithTheSentCode() {
        player("7001")
        get { repo.sendCodeForPasswordRecovery("7001", null) }
        // The recovery code is taken from the logged line that starts with "code for 7001", as the
        // text after its last space.
        val code = logged.first { it.startsWith("code for 7001") }.substringAfterLast(" ")
        get { repo.checkCodeForPasswordRecovery("7001", null, code) }
        get { repo.resetPasswordForPasswordRecovery("7001", null, "new") }
        assertNotNull(get { repo.signIn(AuthRequest(phone = "7001", password = "new")) }.accessToken)
    }

    @Test
    fun wrongCodeIsRefusedAndResetNeedsAConfirmedCode() {
        player("7001")
        get { repo.sendCodeForPasswordRecovery("7001", null) }
        // "0" is used as a wrong code. The following reset is refused with 403 because no code was
        // confirmed.
        refused(422) { repo.checkCodeForPasswordRecovery("7001", null, "0") }
        refused(403) { repo.resetPasswordForPasswordRecovery("7001", null, "new") }
    }
}
