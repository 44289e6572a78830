/*
 * Keeps one shared Koin instance. start stores the application's Koin under a lock and throws if
 * one is already stored. get returns that instance, or fails until start has run.
 */
package app.koin.context

import org.koin.core.Koin
import org.koin.core.KoinApplication

import org.koin.core.error.KoinAppAlreadyStartedException

internal class GlobalKoinContext : KoinContext {
    private var scope: Koin? = null

    override fun start(koinApplication: KoinApplication) {
        synchronized(this) {
            if (scope != null) throw KoinAppAlreadyStartedException("A Koin Application has already been started")
            scope = koinApplication.koin
        }
    }

    override fun get(): Koin = scope ?: error("KoinApplication has not been started")

}
