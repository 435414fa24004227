/*
 * Funnels the screens' user-facing requests into LiveData fields. Each show, progress or keyboard
 * method posts to its field, and the observers react on the main thread. The Int overloads first
 * resolve a string resource through ResourceManager and then take the String path. The messages
 * and the keyboard are one-shot; progress and locale messages are plain LiveData that hand their
 * last value to every new observer.
 */
package kz.galraro.islam.utils.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kz.galraro.islam.utils.system.OnceMutableLiveData
import kz.galraro.islam.utils.system.ResourceManager

/**
 * One per activity: the screens' view models send their messages, progress and keyboard requests
 * here, MainActivity shows them, and every screen's view model hears the locale messages.
 */
class SharedViewModel(private val resourceManager: ResourceManager) : ViewModel() {

    /**
     * A message one view model sends to the others; BaseFragment hands it to parseReceivedMessage.
     */
    class LocaleMessage(val key: String, val message: Any?)

    /**
     * One-shot, so a message already shown is not shown again when a screen starts observing anew.
     */
    val messageSuccessLD = OnceMutableLiveData<String>()
    val messageErrorLD = OnceMutableLiveData<String>()
    val messageToastLD = OnceMutableLiveData<String>()
    /**
     * first says whether the bar shows, second whether the user may dismiss it.
     */
    val progressBarLD = MutableLiveData<Pair<Boolean, Boolean>>()
    val keyboardLD = OnceMutableLiveData<Boolean>()
    /**
     * Plain LiveData, so every observer gets each message, and a new observer also gets the last
     * one.
     */
    val localeMessageLD = MutableLiveData<LocaleMessage>()

    /**
     * postValue may be called from any thread; of several posts made before the main thread runs,
     * only the last is delivered.
     */
    fun showMessageSuccess(message: String) = messageSuccessLD.postValue(message)

    fun showMessageSuccess(message: Int) = showMessageSuccess(resourceManager.getString(message))

    fun showMessageError(message: String) = messageErrorLD.postValue(message)

    fun showMessageError(message: Int) = showMessageError(resourceManager.getString(message))

    fun showMessageToast(message: String) = messageToastLD.postValue(message)

    fun showMessageToast(message: Int) = showMessageToast(resourceManager.getString(message))

    fun showProgressBar(show: Boolean, isDismissable: Boolean = false) =
        progressBarLD.postValue(show to isDismissable)

    fun openKeyBoard() = keyboardLD.postValue(true)

    fun closeKeyBoard() = keyboardLD.postValue(false)

    /**
     * The typed message is stored as Any?, so receivers must cast it back by key.
     */
    fun <T> sendLocaleMessage(key: String, message: T) = localeMessageLD.postValue(LocaleMessage(key, message))
}
