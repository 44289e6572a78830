/*
 * Robolectric tests of the home screen and the packs grid. Each test seeds preferences by raw key
 * or through the store, launches MainActivity, and then checks visible text, the navigation
 * destination and what the store holds. Taps go through the real views: tapPack lays the grid out
 * by hand so the wanted holder exists, and dialog choices go through pressDialogButton.
 */
package com.zenvalor.yes_or_no

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.rewarded.RewardedAd
import com.zenvalor.yes_or_no.data.PackType
import com.zenvalor.yes_or_no.ui.activities.main.MainActivity
import com.zenvalor.yes_or_no.ui.fragments.packs.PacksFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import pack.PackAdapter

/** The home screen's progress and the packs screen's unlocking rules. */
class HomeAndPacksTest : AppTest() {

    @Test
    fun homeShowsCurrentPackScoreAndHint() {
        // Raw preference keys as the store reads them: ANIMALS selected, 12 answered in it and 30
        // overall.
        prefs().edit().putString("selected_pack", "ANIMALS").putInt("animals_result", 12).putInt("progress_summ", 30).commit()
        val controller = launchMain()
        val main = controller.get()
        assertEquals(main.getString(R.string.animals), main.text(R.id.tvPackName))
        assertEquals("12", main.text(R.id.tvPackCount))
        assertEquals("30", main.text(R.id.tvScore))
        // 30 answered with no pack opened leaves 10 to go, putting the next unlock at 40.
        assertEquals(main.getString(R.string.until_next_topic, 10), main.text(R.id.tvHint))

        // At 45, past those 40, the hint changes to an invitation to choose a topic, and tapping
        // it opens the packs.
        store().progressSumm = 45
        // Pausing and resuming lets the screen pick up the score written straight to the store.
        controller.pause().resume()
        assertEquals(main.getString(R.string.choose_next_topic), main.text(R.id.tvHint))
        main.click(R.id.tvHint)
        assertEquals(R.id.packsFragment, main.destination())
    }

    private fun openPacks(): MainActivity {
        val main = launchMain().get()
        main.click(R.id.tvChangeTopic)
        assertEquals(R.id.packsFragment, main.destination())
        return main
    }

    private fun MainActivity.packs(): PackAdapter =
        screen().requireView().findViewById<RecyclerView>(R.id.rvPacks).adapter as PackAdapter

    private fun MainActivity.tapPack(type: PackType) {
        val grid = screen().requireView().findViewById<RecyclerView>(R.id.rvPacks)
        // The grid is measured and laid out at 1080 by 5000 so holders exist;
        // findViewHolderForAdapterPosition gives null for an unlaid position, and the !! then
        // fails the test.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 5000)
        // A pack type missing from the items gives index -1, which also yields null and fails at
        // the !!.
        grid.findViewHolderForAdapterPosition(packs().items.indexOfFirst { it.packType() == type })!!.itemView.performClick()
    }

    private fun MainActivity.isOpened(type: PackType) = packs().items.first { it.packType() == type }.isOpened

    @Test
    fun packsSortByProgressAndTappingAnOpenPackSelectsIt() {
        // Only SPACE is opened, stored as a JSON array string; SPACE has 30 and ANIMALS 20.
        prefs().edit().putInt("space_result", 30).putInt("animals_result", 20).putString("opened_packs", "[\"SPACE\"]").commit()
        val main = openPacks()
        // The first tiles follow progress, highest first: SPACE at 30, ANIMALS at 20, then COMMON.
        assertEquals(listOf(PackType.SPACE, PackType.ANIMALS, PackType.COMMON), main.packs().items.take(3).map { it.packType() })
        main.tapPack(PackType.SPACE)
        assertEquals("SPACE", store().selectedPackname())
        // The return home is waited for with idleUntil rather than checked at once.
        idleUntil { main.destination() == R.id.homeFragment }
        assertEquals(R.id.homeFragment, main.destination())
    }

    @Test
    fun lockedPackPastTheThresholdOpensThroughConfirmation() {
        // 45 answered with nothing opened is past the 40 the home test expects.
        store().progressSumm = 45
        val main = openPacks()
        main.tapPack(PackType.MUSIC)
        assertEquals(main.getString(R.string.confirmation), shadowTitle())
        // The positive button of the confirmation opens MUSIC and also selects it.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(arrayListOf("MUSIC"), store().packnames())
        assertEquals("MUSIC", store().selectedPackname())
        assertTrue(main.isOpened(PackType.MUSIC))
        // With MUSIC opened at 45 the hint asks for 35 more, so the next unlock is at 80.
        assertEquals(main.getString(R.string.answer_n_more, 35), main.text(R.id.tvHint))
    }

    private fun shadowTitle(): String =
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString()

    @Test
    fun lockedPackBelowTheThresholdOffersAnAdAndPremium() {
        val main = openPacks()
        main.tapPack(PackType.SPORT)
        assertEquals(main.getString(R.string.topic_is_closed), shadowTitle())
        // With no progress the locked pack offers an ad on the neutral button; no ad is loaded, so
        // only a toast appears and nothing opens.
        pressDialogButton(DialogInterface.BUTTON_NEUTRAL)
        assertEquals(main.getString(R.string.ad_wasnt_loaded), ShadowToast.getTextOfLatestToast())
        assertTrue(store().packnames().isEmpty())

        main.tapPack(PackType.SPORT)
        // The positive button is the premium path; here the purchase details cannot be loaded and
        // a snackbar says so.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        val message = main.getString(R.string.unable_to_load_details)
        assertTrue(idleUntil { main.findViewById<TextView>(R.id.snackbar_text)?.text?.toString() == message })
    }

    @Test
    fun watchingALoadedRewardedAdOpensThePack() {
        val main = openPacks()
        // The fragment's private rewardedAd field is reached by reflection and marked loaded, so
        // the neutral button takes the reward path and FILMS opens.
        val field = PacksFragment::class.java.getDeclaredField("rewardedAd").apply { isAccessible = true }
        (field.get(main.screen()) as RewardedAd).markLoaded()
        main.tapPack(PackType.FILMS)
        pressDialogButton(DialogInterface.BUTTON_NEUTRAL)
        assertEquals(arrayListOf("FILMS"), store().packnames())
        assertTrue(main.isOpened(PackType.FILMS))
    }
}
