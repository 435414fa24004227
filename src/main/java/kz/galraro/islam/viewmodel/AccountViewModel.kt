/*
 * Each public method checks its input, runs a repository flow inside doWork, and turns the result
 * into a LiveData post that screens observe. Failures go to showError. Requests that block the
 * user show the progress bar on start and hide it on completion, whether they succeed or fail.
 * storeAccount is the single place where a sign-in or sign-up answer becomes a stored session;
 * signOut clears it and also leaves the Facebook and Google sessions.
 */
package kz.galraro.islam.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kz.galraro.atirau.data.entities.remote.City
import kz.galraro.atirau.data.entities.remote.User
import kz.galraro.atirau.data.entities.request.AuthRequest
import kz.galraro.atirau.data.storage.constants.StorageConstants.PREF_NO_VAL
import kz.galraro.atirau.data.storage.utils.LocaleStorage
import kz.galraro.atirau.domain.repository.AuthRepository
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseViewModel
import kz.galraro.islam.utils.base.SharedViewModel
import kz.galraro.islam.utils.helpers.GameStateHelper
import kz.galraro.islam.utils.system.OnceMutableLiveData
import kz.galraro.islam.utils.system.ResourceManager

/**
 * The signed-in account: sign-in (phone or e-mail and password, or an e-mail from a social
 * login), sign-up with its SMS code, the profile and sign-out. A signed-in user's token and User
 * are kept in LocaleStorage.
 */
class AccountViewModel(
    override val resourceManager: ResourceManager,
    override val sharedViewModel: SharedViewModel,
    private val authRepository: AuthRepository,
    val localeStorage: LocaleStorage
) : BaseViewModel(resourceManager, sharedViewModel) {

    /**
     * Plain LiveData, so the latest profile is handed again to a screen that observes anew; the
     * other fields are one-shot events.
     */
    val profileLD = MutableLiveData<User>()
    val signInLD = OnceMutableLiveData<User>()
    // The e-mail of a social account that has no user yet
    val openSignUpForSocialLD = OnceMutableLiveData<String>()
    // A local broadcast action for AuthBaseFragment ("open_sign_in" / "open_sign_up")
    val changeAuthBasePageLD = OnceMutableLiveData<String>()
    // The phone a sign-up code was sent to
    val openSMSPageLD = OnceMutableLiveData<String>()
    // The phone whose code was confirmed and which has no user yet
    val phoneNumberNotExistLD = OnceMutableLiveData<String>()
    val signOutLD = OnceMutableLiveData<Unit>()
    val prmocodeActivatedLD = OnceMutableLiveData<Unit>()
    val signUpLD = OnceMutableLiveData<User>()
    val citiesLD = MutableLiveData<List<City>>()
    val profileEditedLD = OnceMutableLiveData<User>()
    val avatarDeletedLD = OnceMutableLiveData<Unit>()

    fun signIn(email: String?, phone: String?, password: String?) {
        // Needs a password and at least one of e-mail or phone; otherwise there is only a toast
        // and no request.
        if ((email.isNullOrEmpty() && phone.isNullOrEmpty()) || password.isNullOrEmpty()) {
            showMessageToast(resourceManager.getString(R.string.fill_all_fields))
            return
        }
        doWork {
            // Empty strings become null, so only the filled field is sent.
            authRepository.signIn(AuthRequest(email = email?.ifEmpty { null }, phone = phone?.ifEmpty { null }, password = password))
                .catch { showError(it) }
                .onStart { showProgressBar(true) }
                .onCompletion { showProgressBar(false) }
                .collect { response ->
                    if (storeAccount(response.accessToken, response.user)) signInLD.postValue(response.user)
                }
        }
    }

    /**
     * An existing user is signed in with the token the check returns; one without a token must
     * sign in with a password. A new e-mail (social login) opens sign-up; a new phone gets a
     * sign-up code.
     */
    fun checkIfUserExist(context: Context, email: String? = null, phone: String? = null) {
        // With neither value there is nothing to check, and no message is shown.
        if (email.isNullOrEmpty() && phone.isNullOrEmpty()) return
        doWork {
            authRepository.checkIfUserExist(email?.ifEmpty { null }, phone?.ifEmpty { null })
                .catch { showError(it) }
                .onStart { showProgressBar(true) }
                .onCompletion { showProgressBar(false) }
                .collect { user ->
                    when {
                        // Order matters: a user with a token is signed in at once, and one without
                        // a token goes to the password page. Only an unknown user reaches the
                        // sign-up branches.
                        user?.id != null && !user.accessToken.isNullOrEmpty() -> {
                            if (storeAccount(user.accessToken, user)) signInLD.postValue(user)
                        }
                        user?.id != null -> changeAuthBasePageLD.postValue("open_sign_in")
                        // E-mail wins over phone, so a call with both goes to social sign-up. The
                        // final branch runs only with an empty e-mail, so the early return
                        // guarantees a non-empty phone there.
                        !email.isNullOrEmpty() -> openSignUpForSocialLD.postValue(email)
                        else -> sendCode(phone ?: "")
                    }
                }
        }
    }

    fun loadFacebookUserProfile(context: Context, token: AccessToken) {
        val email = token.email
        // Without an e-mail the account cannot be matched, so no check is made.
        if (email.isNullOrEmpty()) showMessageToast(resourceManager.getString(R.string.no_email_in_this_account))
        else checkIfUserExist(context, email)
    }

    fun sendCode(phone: String) {
        // An empty phone sends nothing and shows no message.
        if (phone.isEmpty()) return
        doWork {
            authRepository.signUpSendCode(phone)
                .catch { showError(it) }
                .onStart { showProgressBar(true) }
                .onCompletion { showProgressBar(false) }
                .collect { openSMSPageLD.postValue(phone) }
        }
    }

    fun checkCode(phone: String, code: String?) {
        // A missing code sends nothing and shows no message.
        if (code.isNullOrEmpty()) return
        doWork {
            authRepository.signUpCheckCode(phone, code)
                .catch { showError(it) }
                .onStart { showProgressBar(true) }
                .onCompletion { showProgressBar(false) }
                .collect { phoneNumberNotExistLD.postValue(phone) }
        }
    }

    /**
     * No progress bar, so the list loads quietly; a null answer becomes an empty list and null
     * entries are dropped.
     */
    fun getCities() {
        doWork {
            authRepository.getCities()
                .catch { showError(it) }
                .collect { cities -> citiesLD.postValue(cities?.filterNotNull() ?: listOf()) }
        }
    }

    /**
     * On success the session is stored through storeAccount before signUpLD fires.
     */
    fun signUp(context: Context, authRequest: AuthRequest) {
        doWork {
            authRepository.signUp(context, authRequest)
                .catch { showError(it) }
                .onStart { showProgressBar(true) }
                .onCompletion { showProgressBar(false) }
                .collect { response ->
                    if (storeAccount(response.accessToken, response.user)) signUpLD.postValue(response.user)
                }
        }
    }

    /**
     * Only the user is kept from the answer and the stored token is left as it is; an answer
     * without a user posts nothing.
     */
    fun editProfile(context: Context, authRequest: AuthRequest) {
        doWork {
            authRepository.editProfile(context, authRequest)
                .catch { showError(it) }
                .onStart { showProgressBar(true) }
                .onCompletion { showProgressBar(false) }
                .collect { response ->
                    response.user?.let { user ->
                        localeStorage.user = user
                        // Both fire: profileLD refreshes screens that show the profile, and
                        // profileEditedLD is the one-shot signal that the edit finished.
                        profileLD.postValue(user)
                        profileEditedLD.postValue(user)
                    }
                }
        }
    }

    /**
     * Neither the stored user nor profileLD changes here; a screen that shows the avatar must
     * reload the profile.
     */
    fun deleteUserAvatar() {
        doWork {
            authRepository.deleteUserAvatar()
                .catch { showError(it) }
                .onStart { showProgressBar(true) }
                .onCompletion { showProgressBar(false) }
                .collect { avatarDeletedLD.postValue(Unit) }
        }
    }

    /**
     * Also refreshes the stored user, so getProfileFromLocalStorage then sees the same data.
     */
    fun getProfile() {
        doWork {
            authRepository.getProfile()
                .catch { showError(it) }
                .collect { user ->
                    user?.let {
                        localeStorage.user = it
                        profileLD.postValue(it)
                    }
                }
        }
    }

    /**
     * Unlike getProfile, this leaves the stored user as it was.
     */
    fun getProfileWithoutStatistic() {
        doWork {
            authRepository.getProfileWithoutStatistic()
                .catch { showError(it) }
                .collect { profileLD.postValue(it) }
        }
    }

    fun getProfileFromLocalStorage() {
        // After signOut this posts the empty User stored there.
        profileLD.postValue(localeStorage.user)
    }

    fun activatePromocode(code: String) {
        doWork {
            authRepository.activatePromocode(code)
                .catch { showError(it) }
                .onStart { showProgressBar(true) }
                .onCompletion { showProgressBar(false) }
                .collect { prmocodeActivatedLD.postValue(Unit) }
        }
    }

    fun signOut(context: Context) {
        // The local session is cleared first, so anything that reads LocaleStorage afterwards sees
        // no account while the SDK sign-outs run.
        localeStorage.accessToken = PREF_NO_VAL
        localeStorage.user = User()
        GameStateHelper.IS_PREMIUM = false
        GameStateHelper.resetAll()
        LoginManager.getInstance().logOut()
        // signOut returns a Task that is not awaited; signOutLD fires without waiting for it.
        GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
        signOutLD.postValue(Unit)
    }

    /**
     * Keeps the token and the user; false (with a message) when the answer lacks either.
     */
    private fun storeAccount(token: String?, user: User?): Boolean {
        // Nothing is stored unless both parts are present, so a half session never reaches
        // LocaleStorage.
        if (token.isNullOrEmpty() || user == null) {
            showMessageError(resourceManager.getString(R.string.something_went_wrong))
            return false
        }
        localeStorage.accessToken = token
        localeStorage.user = user
        return true
    }
}
