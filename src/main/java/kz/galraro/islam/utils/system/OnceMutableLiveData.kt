/*
 * Wraps every observer so that it fires only while a shared pending flag is set, and setValue
 * raises the flag before dispatching. postValue ends in setValue on the main thread, so posted
 * values are marked the same way. The flag is one for all observers, so the first wrapped observer
 * to run takes each value.
 */
package kz.galraro.islam.utils.system

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A one-shot MutableLiveData: each value set reaches the observers once, so an event such as
 * "open this page" is not delivered again when a screen comes back.
 */
class OnceMutableLiveData<T> : MutableLiveData<T>() {
    /**
     * Stays true until an observer takes the value, so an observer attached later still gets a
     * value nobody has seen.
     */
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner) { value ->
            if (pending.compareAndSet(true, false)) observer.onChanged(value)
        }
    }

    override fun setValue(value: T?) {
        // Set before super, because super dispatches to the wrappers synchronously.
        pending.set(true)
        super.setValue(value)
    }
}
