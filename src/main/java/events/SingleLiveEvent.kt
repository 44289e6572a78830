/*
 * Wraps each observer so it passes a value on only while a shared pending flag is up. The first
 * wrapper to clear that flag delivers, and the others skip that value.
 */
package events

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

// Each value set through setValue() reaches the observers at most once.
open class SingleLiveEvent<T> : MutableLiveData<T>() {

    companion object

    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val wrapper = Observer<T> { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
        super.observe(owner, wrapper)
    }

    override fun setValue(t: T?) {
        pending.set(true)
        super.setValue(t)
    }
}
