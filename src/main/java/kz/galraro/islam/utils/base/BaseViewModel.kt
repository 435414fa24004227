/*
 * Gives screen view models a common base that forwards user messages, progress and keyboard
 * requests to the shared SharedViewModel and runs coroutine work in a scope of its own. Work
 * started through doWork, doWorkInMainThread or doRepeatWork is launched on viewModelScope, which
 * is tied to viewModelJob, so onCleared cancels all of it at once. Messages given to
 * parseReceivedMessage are routed by their runtime type to one listener slot per type, and
 * subclasses fill those slots through the protected setters.
 */
package kz.galraro.islam.utils.base

import android.os.Parcelable
import androidx.lifecycle.ViewModel
import java.io.Serializable
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kz.galraro.islam.utils.extensions.errorMessage
import kz.galraro.islam.utils.system.OnceMutableLiveData
import kz.galraro.islam.utils.system.ResourceManager
import kotlin.coroutines.CoroutineContext

abstract class BaseViewModel(open val resourceManager: ResourceManager, open val sharedViewModel: SharedViewModel): ViewModel() {

    /**
     * Holds the simple name of the runtime subclass, not BaseViewModel, because this::class
     * resolves on the actual instance.
     */
    var vmTag: String = this::class.java.simpleName
    val pageLD = OnceMutableLiveData<Pair<String, Int>>()
    private var stringMessageListener: ((String, String) -> Unit)? = null
    private var intMessageListener: ((String, Int) -> Unit)? = null
    private var booleanMessageListener: ((String, Boolean) -> Unit)? = null
    private var parcelableMessageListener: ((String, Parcelable) -> Unit)? = null
    private var serializableMessageListener: ((String, Serializable) -> Unit)? = null
    private var unitMessageListener: ((String) -> Unit)? = null

    /**
     * Parent of every coroutine launched here, so cancelling it in onCleared stops pending and
     * repeating work together.
     */
    private var viewModelJob: CompletableJob = Job()
    private val viewModelScope = CoroutineScope(Dispatchers.Main + viewModelJob)
    /**
     * One flag shared by all repeat loops, so stopRepeatWork or onCleared ends every running
     * doRepeatWork loop at once.
     */
    private var isActive = true

    override fun onCleared() {
        super.onCleared()
        isActive = false
        viewModelJob.cancel()
    }

    fun showMessageSuccess(message: String){
        sharedViewModel.showMessageSuccess(message)
    }

    fun showMessageSuccess(message: Int){
        sharedViewModel.showMessageSuccess(message)
    }

    fun showMessageError(message: String){
        sharedViewModel.showMessageError(message)
    }

    fun showMessageError(message: Int){
        sharedViewModel.showMessageError(message)
    }

    fun showMessageToast(message: String){
        sharedViewModel.showMessageToast(message)
    }

    fun showMessageToast(message: Int){
        sharedViewModel.showMessageToast(message)
    }

    /**
     * Prints the failure and shows the user its message, when it has one.
     */
    fun showError(error: Throwable) {
        error.printStackTrace()
        error.errorMessage?.let { showMessageError(it) }
    }

    fun showProgressBar(show: Boolean, isDismissable: Boolean = false){
        sharedViewModel.showProgressBar(show, isDismissable)
    }

    fun openKeyBoard(){
        sharedViewModel.openKeyBoard()
    }

    fun closeKeyBoard(){
        sharedViewModel.closeKeyBoard()
    }

    fun <T> sendLocaleMessage(key: String, message: T){
        sharedViewModel.sendLocaleMessage(key, message)
    }

    fun sendLocaleCallback(key: String){
        sharedViewModel.sendLocaleMessage<String?>(key, null)
    }

    fun <P> doWork(doOnAsyncBlock: suspend CoroutineScope.() -> P) {
        doCoroutineWork(doOnAsyncBlock, viewModelScope, Dispatchers.IO)
    }

    fun <P> doWorkInMainThread(doOnAsyncBlock: suspend CoroutineScope.() -> P) {
        doCoroutineWork(doOnAsyncBlock, viewModelScope, Dispatchers.Main)
    }

    private fun <P> doCoroutineWork(doOnAsyncBlock: suspend CoroutineScope.() -> P, coroutineScope: CoroutineScope, context: CoroutineContext) {
        // The launch starts on Main through viewModelScope, then withContext moves the block to
        // the requested dispatcher, so doWork runs on IO yet is still cancelled with viewModelJob.
        coroutineScope.launch {
            withContext(context) {
                doOnAsyncBlock.invoke(this)
            }
        }
    }

    // Runs the block on IO again and again, pausing between runs, until stopRepeatWork() or onCleared()
    fun <P> doRepeatWork(delayl: Long, doOnAsyncBlock: suspend CoroutineScope.() -> P) {
        // Resetting the flag lets a loop start again after stopRepeatWork; the flag is only
        // checked between runs, so a run in progress finishes.
        isActive = true
        viewModelScope.launch {
            while (isActive) {
                withContext(Dispatchers.IO) {
                    doOnAsyncBlock.invoke(this)
                }
                // The pause is skipped once stopped, so the loop ends right after the current run;
                // with delayl = 5000, each run starts about five seconds after the previous one
                // ends.
                if (isActive) delay(delayl)
            }
        }
    }

    fun stopRepeatWork(){
        isActive = false
    }

    /**
     * Order matters here: String, Integer and Boolean are also Serializable, so they are tested
     * first, and an object that is both Parcelable and Serializable reaches the Parcelable
     * listener. Any other value, null included, reaches the unit listener with only the key, and a
     * type with no listener set is dropped.
     */
    fun <T> parseReceivedMessage(key: String, message: T) {
        if (message is String){
            stringMessageListener?.invoke(key, message)
        } else if (message is Int){
            intMessageListener?.invoke(key, message)
        } else if (message is Boolean){
            booleanMessageListener?.invoke(key, message)
        } else if (message is Parcelable){
            parcelableMessageListener?.invoke(key, message)
        } else if (message is Serializable){
            serializableMessageListener?.invoke(key, message)
        } else {
            unitMessageListener?.invoke(key)
        }
    }

    /**
     * Each setter replaces the listener set before for its type, since only one is kept per type.
     */
    protected fun setStringMessageReceivedListener(listener: (String, String) -> Unit) {
        this.stringMessageListener = listener
    }

    protected fun setIntMessageReceivedListener(listener: (String, Int) -> Unit) {
        this.intMessageListener = listener
    }

    protected fun setBooleanMessageReceivedListener(listener: (String, Boolean) -> Unit) {
        this.booleanMessageListener = listener
    }

    protected fun setParcelableMessageReceivedListener(listener: (String, Parcelable) -> Unit) {
        this.parcelableMessageListener = listener
    }

    protected fun setSerializableMessageReceivedListener(listener: (String, Serializable) -> Unit) {
        this.serializableMessageListener = listener
    }

    protected fun setUnitMessageReceivedListener(listener: (String) -> Unit) {
        this.unitMessageListener = listener
    }
}
