package app.koin.context

import org.koin.core.Koin as a_2
import org.koin.core.KoinApplication as b_2

/**
 * GlobalKoinContext accepts a single start and rejects get before it.
 */
interface KoinContext {
    fun start(koinApplication: b_2)
    fun get(): a_2
}
