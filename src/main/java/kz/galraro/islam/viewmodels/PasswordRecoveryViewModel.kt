/*
 * Runs a three-step password recovery: request a code by phone or email, check that code, then set
 * a new password. Each step calls AuthRepository inside doWork, shows a progress bar while the
 * flow runs, and toasts any error message. On success it posts to a LiveData that tells the screen
 * what to open next.
 */
package kz.galraro.islam.viewmodels

import kz.galraro.atirau.domain.repository.AuthRepository
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseViewModel
import kz.galraro.islam.utils.base.SharedViewModel
import kz.galraro.islam.utils.extensions.errorMessage
import kz.galraro.islam.utils.models.ParamsContainer
import kz.galraro.islam.utils.system.OnceMutableLiveData
import kz.galraro.islam.utils.system.ResourceManager
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

class PasswordRecoveryViewModel(
    override val resourceManager: ResourceManager,
    override val sharedViewModel: SharedViewModel,
    var paramsContainer: ParamsContainer?,
    private val authRepository: AuthRepository
) : BaseViewModel(resourceManager, sharedViewModel) {

    /**
     * Holds the raw phone and email arguments, so empty strings pass through unchanged for the
     * screen to send back into the next step.
     */
    val openSMSPage = OnceMutableLiveData<Pair<String?, String?>>()
    val openResetPage = OnceMutableLiveData<Pair<String?, String?>>()
    val openMainPage = OnceMutableLiveData<Unit>()


    fun sendCodeForPasswordRecovery(phone: String? = null, email: String? = null) {
        // At least one contact is required; for example, phone "" with email null returns before
        // any request is made.
        if (phone.isNullOrEmpty() && email.isNullOrEmpty()) return

        doWork {
            // ifEmpty turns "" into null, so the repository gets either a non-empty value or null.
            authRepository
                .sendCodeForPasswordRecovery(phone?.ifEmpty { null }, email?.ifEmpty { null })
                .catch {
                    it.printStackTrace()
                    // The error is caught here, so no navigation event is posted; a toast appears
                    // only when errorMessage is non-null.
                    it.errorMessage?.also(::showMessageToast)
                }
                .onStart { showProgressBar(true, false) }
                .onCompletion { showProgressBar(false) }
                .collect {
                    // Posts once for each value the flow emits.
                    openSMSPage.postValue(Pair(phone, email))
                }
        }
    }

    fun checkCodeForPasswordRecovery(phone: String?, email: String?, code: String?) {
        // Only the code is checked here; phone and email may both be null.
        if (code.isNullOrEmpty()) return

        doWork {
            authRepository
                .checkCodeForPasswordRecovery(phone?.ifEmpty { null }, email?.ifEmpty { null }, code)
                .catch {
                    it.printStackTrace()
                    it.errorMessage?.also(::showMessageToast)
                }
                .onStart { showProgressBar(true, false) }
                .onCompletion { showProgressBar(false) }
                .collect {
                    openResetPage.postValue(Pair(phone, email))
                }
        }
    }

    fun resetPassword(phone: String?, email: String?, password: String?) {
        // An empty password returns before any request.
        if (password.isNullOrEmpty()) return

        doWork {
            authRepository
                .resetPasswordForPasswordRecovery(
                    phone?.ifEmpty { null },
                    email?.ifEmpty { null },
                    password
                )
                .catch {
                    it.printStackTrace()
                    it.errorMessage?.also(::showMessageToast)
                }
                .onStart { showProgressBar(true) }
                .onCompletion { showProgressBar(false) }
                .collect {
                    // Toasts first, then opens the main page.
                    showMessageToast(R.string.password_reset)
                    openMainPage.postValue(Unit)
                }
        }
    }
}
