/*
 * Sends non-empty feedback text through AuthRepository inside BaseViewModel's doWork, passes any
 * flow error to showError, and on each emission shows a confirmation toast and posts to
 * feedbackSentLD.
 */
package kz.galraro.islam.viewmodels

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kz.galraro.atirau.domain.repository.AuthRepository
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseViewModel
import kz.galraro.islam.utils.base.SharedViewModel
import kz.galraro.islam.utils.system.ResourceManager

class FeedbackViewModel(
    override val resourceManager: ResourceManager,
    override val sharedViewModel: SharedViewModel,
    private val authRepository: AuthRepository
) : BaseViewModel(resourceManager, sharedViewModel) {

    val feedbackSentLD = MutableLiveData<Unit>()

    fun sendFeedback(text: String) {
        // Empty text returns before any repository call, so no toast or post happens, but
        // whitespace-only text is still sent.
        if (text.isEmpty()) return
        doWork {
            authRepository.sendFeedback(text)
                .catch {
                    showError(it)
                }.collect {
                    showMessageToast(resourceManager.getString(R.string.feedback_sent))
                    // postValue accepts calls from background threads and delivers the value on
                    // the main thread.
                    feedbackSentLD.postValue(Unit)
                }
        }
    }
}
