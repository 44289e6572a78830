/*
 * Plain unit tests, without Android, of the project's own ranges, its global Koin context and its
 * single and factory instance factories. Each test builds its objects directly: ranges from
 * constructors and infix calls, a fresh GlobalKoinContext, and BeanDefinitions whose close
 * callback records every value a factory hands over when dropped.
 */
package com.zenvalor.yes_or_no

import ranges.IntRange
import ranges.coerceIn
import ranges.downTo
import app.koin.context.GlobalKoinContext
import app.koin.context.startKoin
import di.FactoryInstanceFactory
import di.SingleInstanceFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Callbacks
import org.koin.core.definition.Kind
import org.koin.core.error.KoinAppAlreadyStartedException
import org.koin.core.instance.InstanceContext
import org.koin.core.scope.ScopeDefinition
import org.koin.dsl.koinApplication

/** The first commit's own copies of library code: ranges, the Koin context and instance factories. */
class LibraryCodeTest {

    @Test
    fun rangesAndCoerceIn() {
        assertEquals(listOf(5, 4, 3, 2, 1), (5 downTo 1).toList())
        assertEquals(listOf(2, 3, 4), IntRange(2, 4).toList())
        // Any empty range equals the canonical empty range 1..0, so 9..3 compares equal to it and
        // hashes to -1.
        assertEquals(IntRange(1, 0), IntRange(9, 3))
        assertEquals(-1, IntRange(9, 3).hashCode())
        assertNotEquals(IntRange(1, 2), IntRange(1, 3))
        assertEquals("1..3", IntRange(1, 3).toString())
        assertEquals(5, 7.coerceIn(0, 5))
        assertEquals(0, (-2).coerceIn(0, 5))
        assertEquals(3, 3.coerceIn(0, 5))
        // A minimum above the maximum throws rather than clamping.
        assertThrows(IllegalArgumentException::class.java) { 5.coerceIn(3, 1) }
    }

    @Test
    fun aKoinContextStartsOnceAndCannotBeReadBefore() {
        val context = GlobalKoinContext()
        // Reading the context before any start throws IllegalStateException; a second start on the
        // same context throws KoinAppAlreadyStartedException.
        assertThrows(IllegalStateException::class.java) { context.get() }
        val app = startKoin(context) { }
        assertSame(app.koin, context.get())
        assertThrows(KoinAppAlreadyStartedException::class.java) { startKoin(context) { } }
    }

    @Test
    fun singleAndFactoryInstanceFactories() {
        val koin = koinApplication { }.koin
        val closed = mutableListOf<Any?>()
        // One definition shape for both kinds; only the Kind differs, and the close callback
        // appends whatever it is given to closed.
        fun definition(kind: Kind) = BeanDefinition<Any>(
            ScopeDefinition.rootDefinition(), Any::class, null, { Any() }, kind,
            callbacks = Callbacks { closed += it }
        )
        val context = InstanceContext(koin, koin._scopeRegistry.rootScope)

        val single = SingleInstanceFactory(koin, definition(Kind.Single))
        val first = single.get(context)
        // A single caches its instance, so a second get returns the same object.
        assertSame(first, single.get(context))
        assertTrue(single.isCreated())
        // drop passes the cached instance to the close callback and forgets it, so the next get
        // builds a new object.
        single.drop()
        assertEquals(listOf<Any?>(first), closed)
        assertFalse(single.isCreated())
        assertNotSame(first, single.get(context))

        val factory = FactoryInstanceFactory(koin, definition(Kind.Factory))
        // A factory builds a new object on every get.
        assertNotSame(factory.get(context), factory.get(context))
        factory.drop()
        // The factory caches nothing, so its drop hands null to the close callback.
        assertEquals(null, closed.last())
    }
}
