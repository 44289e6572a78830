/*
 * Tests the rules under the screens without clicking: SettingsStore defaults and its keep-the-best
 * scores, GameViewModel scoring and round loading, SingleLiveEvent delivery, and the adapter's
 * response to a null list. Each test takes its objects from the test's Koin container or the store
 * helper and checks them directly.
 */
package com.zenvalor.yes_or_no

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import com.zenvalor.yes_or_no.data.FactModel
import com.zenvalor.yes_or_no.data.PackType
import database.GameRepository
import events.SingleLiveEvent
import game.viewmodel.GameViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import pack.PackAdapter
import pack.PackItem

/** The rules the screens rest on: stored settings, scores, rounds and one-shot events. */
class RulesTest : AppTest() {

    @Test
    fun settingsStoreDefaultsKeepsHigherScoresAndRoundTripsLists() {
        val store = store()
        // A fresh store has notifications on, a first start, no selected pack, no round and no
        // opened packs.
        assertTrue(store.isNotifState)
        assertTrue(store.isFirstStart)
        assertEquals("", store.selectedPackname())
        assertEquals(emptyList<Int>(), store.currentGame)
        assertEquals(arrayListOf<String>(), store.packnames())

        // A lower score keeps the stored best: 12 then 9 keeps 12, while 15 replaces it.
        store.musicResult = 12
        store.musicResult = 9
        assertEquals(12, store.musicResult)
        store.musicResult = 15
        assertEquals(15, store.musicResult)

        // Lists survive a write and a read in the same order.
        store.currentGame = listOf(3, 1, 4)
        assertEquals(listOf(3, 1, 4), store.currentGame)
        store.openedPacks(arrayListOf("SPACE", "MUSIC"))
        assertEquals(arrayListOf("SPACE", "MUSIC"), store.packnames())
    }

    @Test
    fun aCategoryScoreCountsOnlyWhenItBeatsTheBest() {
        val store = store()
        val game = koinGet<GameViewModel>()
        store.setAsOpened("SCIENCE")
        store.scienceResult = 7
        store.progressSumm = 20
        // The selected pack is SCIENCE with a best of 7; 9 beats it, so 9 is stored and only the
        // gain of 2 goes to the total, 20 to 22.
        game.incrementCategoryScore(9)
        assertEquals(9, store.scienceResult)
        assertEquals(22, store.progressSumm)

        // 5 is below the best of 9, so neither value changes.
        game.incrementCategoryScore(5)
        assertEquals(9, store.scienceResult)
        assertEquals(22, store.progressSumm)

        // An unknown selected pack matches no category, so even 40 adds nothing to the total.
        store.setAsOpened("UNKNOWN")
        game.incrementCategoryScore(40)
        assertEquals(22, store.progressSumm)
    }

    @Test
    fun aPackWithFewerThanFiftyFactsStartsNoRound() {
        // Only three SPORT facts exist, fewer than a round of fifty.
        val facts = (1..3).map { FactModel(it, PackType.SPORT.packName, "", "", "", true, "Fact $it.") }
        koinGet<GameRepository>().insertFacts(*facts.toTypedArray())
        store().setAsOpened(PackType.SPORT.packName)
        val game = koinGet<GameViewModel>()
        game.loadPack()
        // Loading such a pack signals false, leaves questions unset and stores no round.
        assertTrue(idleUntil { game.boolLiveData.value == false })
        assertNull(game.questions.value)
        assertTrue(store().currentGame.isEmpty())
    }

    @Test
    fun aSingleLiveEventDeliversEachValueOnce() {
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
            override fun getLifecycle(): Lifecycle = registry
        }
        val event = SingleLiveEvent<Int>()
        val first = mutableListOf<Int>()
        val second = mutableListOf<Int>()
        // Two observers on one SingleLiveEvent: only the first receives values, both 1 and 2.
        event.observe(owner, Observer { first += it })
        event.observe(owner, Observer { second += it })
        event.value = 1
        event.value = 2
        assertEquals(listOf(1, 2), first)
        assertEquals(emptyList<Int>(), second)

        val late = mutableListOf<Int>()
        // An observer added later gets nothing, not even the last value set.
        event.observe(owner, Observer { late += it })
        assertEquals(emptyList<Int>(), late)
    }

    @Test
    fun anAdapterKeepsItsItemsWhenGivenNoList() {
        val adapter = PackAdapter({}, {})
        adapter.setItems(listOf(PackItem(PackType.COMMON, true, true, 0, R.drawable.ic_common)))
        // setItems(null) keeps the previous single item.
        adapter.setItems(null)
        assertEquals(1, adapter.items.size)
    }
}
