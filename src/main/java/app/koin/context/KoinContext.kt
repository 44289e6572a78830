/*
 * Contract for a holder that start fills and get reads back.
 */
package app.koin.context

import org.koin.core.Koin
import org.koin.core.KoinApplication

interface KoinContext {
    fun start(koinApplication: KoinApplication)
    fun get(): Koin
}
