package g8

import kotlinx.coroutines.CoroutineStart

abstract class a_2<in T>(
    parentContext: q7.g_2,
    initParent: Boolean,
    active: Boolean
) : t1_2(active), q7.d_2<T>, i0_2 {
    private val f: q7.g_2

    /**
     * Initializes parent job.
     */
    init {
        // Runs before f is built.
        if (initParent) K(parentContext.get(n1_2.b))
        // This coroutine is an element of its own context.
        f = parentContext.plus(this)
    }

    // CoroutineScope implementation
    override fun i(): q7.g_2 = f

    final override fun J(exception: Throwable) {
        e0_2.a(f, exception)
    }

    final override fun getContext(): q7.g_2 = f

    override fun U(): String =
        b0_2.b(f)?.let { "\"$it\":${super.U()}" } ?: super.U()

    override fun a(): Boolean = super.a()

    /**
     * When S returns u1_2.b, v0 is skipped.
     */
    final override fun e(result: Any?) {
        val state = S(z_2.d(result))
        if (state === u1_2.b) return
        v0(state)
    }

    protected open fun v0(state: Any?) {
        m(state)
    }

    /**
     * A w_2 state goes to w0 with its cause. Any other state is cast to T unchecked.
     */
    final override fun b0(state: Any?) =
        when (state) {
            is w_2 -> w0(state.a, state.a())
            else -> @Suppress("UNCHECKED_CAST") x0(state as T)
        }

    /**
     * Called when the coroutine completes with an exception.
     */
    protected open fun w0(cause: Throwable, handled: Boolean) {}

    /**
     * Called with the value of a successfully completed coroutine.
     */
    protected open fun x0(value: T) {}

    override fun t(): String =
        m0_2.a(this) + " was cancelled"

    /**
     * Starts [block] with [receiver] using the given [start] strategy, with this coroutine as its completion.
     */
    fun <R> z0(start: CoroutineStart, receiver: R, block: y7.p_2<R, q7.d_2<T>, Any?>) {
        // start decides how block runs. This coroutine receives its result.
        start.invoke(block, receiver, this)
    }
}
