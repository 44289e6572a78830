package events

import androidx.lifecycle.m_2
import androidx.lifecycle.s_2
import androidx.lifecycle.t_2
import java.util.concurrent.atomic.AtomicBoolean

// Each value set through k() reaches the observers at most once.
open class SingleLiveEvent<T> : s_2<T>() {

    companion object

    private val pending = AtomicBoolean(false)

    override fun e(owner: m_2, observer: t_2<in T>) {
        val wrapper = t_2<T> { t ->
            if (pending.compareAndSet(true, false)) {
                observer.a(t)
            }
        }
        super.e(owner, wrapper)
    }

    override fun k(t: T) {
        // The flag is raised before the value is passed on, so the wrapper finds it pending.
        pending.set(true)
        super.k(t)
    }
}
