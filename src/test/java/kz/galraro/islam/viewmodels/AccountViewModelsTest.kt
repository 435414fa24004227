/*
 * Drives AccountViewModel and PasswordRecoveryViewModel as a screen would and checks the results
 * in LocaleStorage and on the stub server. Sign-in is tried with a wrong password, then the right
 * one. Sign-up goes through sending a code, a wrong code, the logged code and the account details.
 * Password recovery uses the sent code and then signs in with the new password. The SMS codes are
 * read from the server log through code().
 */
package kz.galraro.islam.viewmodels

import kz.galraro.atirau.data.entities.request.AuthRequest
import kz.galraro.atirau.data.storage.constants.StorageConstants.PREF_NO_VAL
import kz.galraro.atirau.domain.repository.AuthRepository
import kz.galraro.islam.R
import kz.galraro.islam.viewmodel.AccountViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

class AccountViewModelsTest : VmTest() {

    @Test
    fun signInKeepsTokenAndUserAndAWrongPasswordKeepsNothing() {
        val id = account("7001").user!!.id
        val vm = vm<AccountViewModel>()
        vm.signIn("", "7001", "bad")
        assertEquals("Wrong login or password.", shared.messageErrorLD.await())
        // A failed sign-in leaves the stored token at PREF_NO_VAL.
        assertEquals(PREF_NO_VAL, storage.accessToken)
        vm.signIn("", "7001", "pw")
        assertEquals(id, vm.signInLD.await().id)
        assertEquals(id, storage.user.id)
        // The kept token is the one the app's requests now carry.
        assertEquals(id, get { koin.get<AuthRepository>().getProfile() }?.id)
    }

    @Test
    fun signUpNeedsTheSmsCode() {
        val vm = vm<AccountViewModel>()
        vm.sendCode("7005")
        assertEquals("7005", vm.openSMSPageLD.await())
        vm.checkCode("7005", "0")
        assertEquals("Wrong code.", shared.messageErrorLD.await())
        // After a wrong code the page for an unknown phone number is not opened.
        assertNull(vm.phoneNumberNotExistLD.value)
        // The real code is taken from the last "code for 7005" line the server logged.
        vm.checkCode("7005", code("7005"))
        assertEquals("7005", vm.phoneNumberNotExistLD.await())
        vm.signUp(context, AuthRequest(phone = "7005", password = "pw", name = "Aru"))
        val user = vm.signUpLD.await()
        assertEquals("Aru", user.name)
        assertEquals(user.id, storage.user.id)
        // Both the stored user and the profile fetched with the stored token match the new user.
        assertEquals(user.id, get { koin.get<AuthRepository>().getProfile() }?.id)
    }

    @Test
    fun passwordIsRecoveredWithTheSentCode() {
        account("7001")
        val vm = vm<PasswordRecoveryViewModel>()
        vm.sendCodeForPasswordRecovery("7001", "")
        assertEquals("7001" to "", vm.openSMSPage.await())
        vm.checkCodeForPasswordRecovery("7001", "", code("7001"))
        assertEquals("7001" to "", vm.openResetPage.await())
        vm.resetPassword("7001", "", "new")
        vm.openMainPage.await()
        assertEquals(text(R.string.password_reset), shared.messageToastLD.await())
        // Signing in with the new password yields a token, which shows the reset reached the
        // server.
        assertNotNull(get { koin.get<AuthRepository>().signIn(AuthRequest(phone = "7001", password = "new")) }.accessToken)
    }
}
