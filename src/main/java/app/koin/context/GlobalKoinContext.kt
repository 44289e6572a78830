package app.koin.context

import org.koin.core.Koin as a_2
import org.koin.core.KoinApplication as b_2

import org.koin.core.error.KoinAppAlreadyStartedException

internal class GlobalKoinContext : KoinContext {
    private var scope: a_2? = null

    override fun start(koinApplication: b_2) {
        // The lock keeps the check and the assignment together, so only one start succeeds.
        synchronized(this) {
            if (scope != null) throw KoinAppAlreadyStartedException("A Koin Application has already been started")
            scope = koinApplication.koin
        }
    }

    /**
     * Calling this before start throws IllegalStateException.
     */
    override fun get(): a_2 = scope ?: error("KoinApplication has not been started")

}
