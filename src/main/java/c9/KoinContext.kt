package c9

import b9.a_2
import b9.b_2

/**
 * GlobalKoinContext accepts a single start and rejects get before it.
 */
interface KoinContext {
    fun start(koinApplication: b_2)
    fun get(): a_2
}
