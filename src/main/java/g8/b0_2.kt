package g8

object b0_2 {
    /**
     * Read once. "on", empty or unset select the scheduler and "off" selects t_2.f. Any other
     * value fails initialization.
     */
    private val a: Boolean = when (val value = kotlinx.coroutines.internal.w_2.d("kotlinx.coroutines.scheduler")) {
        "on", "", null -> true
        "off" -> false
        else -> error("System property 'kotlinx.coroutines.scheduler' has unrecognized value '$value'")
    }

    @JvmStatic
    fun a(): c0_2 =
        if (a) kotlinx.coroutines.scheduling.a_2.k else t_2.f

    @JvmStatic
    fun b(context: q7.g_2): String? {
        // Example: name "worker" with id 3 gives "worker#3".
        if (!l0_2.c()) return null
        val coroutineId = context.get(g0_2.f) ?: return null
        val coroutineName = context.get(h0_2.f)?.K0() ?: "coroutine"
        return "$coroutineName#${coroutineId.K0()}"
    }

    @JvmStatic
    fun c(scope: i0_2, context: q7.g_2): q7.g_2 {
        val combined = scope.i().plus(context)
        val debug = if (l0_2.c()) combined.plus(g0_2(l0_2.b().incrementAndGet())) else combined
        // w0_2.a() is added only when there is no q7.e_2.d element.
        return if (combined !== w0_2.a() && combined.get(q7.e_2.d) == null)
            debug.plus(w0_2.a()) else debug
    }

    @JvmStatic
    fun d(frame: s7.e_2): i2_2<*>? {
        // The starting frame is never returned. The walk returns the first i2_2 further up, or
        // null at a t0_2 or at the chain's end.
        var current: s7.e_2 = frame
        do {
            if (current is t0_2) return null // a scope boundary reached
            current = current.d() ?: return null
        } while (current !is i2_2<*>)
        return current as i2_2<*>
    }

    @JvmStatic
    fun e(continuation: q7.d_2<*>, context: q7.g_2, oldValue: Any?): i2_2<*>? {
        if (continuation !is s7.e_2) return null
        // Without a j2_2.e element nothing is looked up.
        if (context.get(j2_2.e) == null) return null
        val undispatched = d(continuation)
        undispatched?.B0(context, oldValue)
        return undispatched
    }
}
