/*
 * Checks the start screens under Robolectric and reads the results back through store(), prefs()
 * and the GameRepository from Koin. It covers what the splash does on a first start and on a later
 * one, the two modes of BoardingActivity, the language chosen from the default locale, and the
 * settings switch that changes the language. AppTest stops Koin after each test, so the next
 * test's application can start it again.
 */
package com.zenvalor.yes_or_no

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zenvalor.yes_or_no.ui.activities.main.MainActivity
import com.zenvalor.yes_or_no.ui.activities.onBoarding.BoardingActivity
import com.zenvalor.yes_or_no.ui.activities.splash.SplashActivity
import database.GameRepository
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Splash, onboarding and the language the app starts in. */
class StartScreensTest : AppTest() {

    /**
     * A character counts as Cyrillic if it falls in the block U+0400..U+04FF; "Hello" gives false,
     * so this tells Russian text from English.
     */
    private fun hasCyrillic(s: String) = s.any { it in '\u0400'..'\u04FF' }

    @Test
    fun firstStartLoadsFactsAndOpensBoardingLaterStartsOpenMain() {
        startFirebase()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertNotNull(launchNext(splash, BoardingActivity::class.java))
        assertEquals("en", store().language)
        // After a first start the stored language is "en", the selected pack is COMMON, and
        // isFirstStart has already been cleared.
        assertEquals("COMMON", store().selectedPackname())
        assertFalse(store().isFirstStart)
        // number_of_starts goes up on each splash run: it is 1 here and 2 after the second build
        // below, because prefs persist within one test.
        assertEquals(1, prefs().getInt("number_of_starts", 0))
        val facts = runBlocking { koinGet<GameRepository>().getFacts("COMMON") }
        // At least 50 COMMON facts and none with Cyrillic text shows that the English facts were
        // loaded.
        assertTrue(facts.size >= 50)
        assertFalse(facts.any { hasCyrillic(it.text) })

        // The second splash sees isFirstStart false, so it skips onboarding and opens main.
        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertNotNull(launchNext(again, MainActivity::class.java))
        assertEquals(2, prefs().getInt("number_of_starts", 0))
    }

    @Test
    fun boardingNextOpensMainAndRulesNextCloses() {
        val context = RuntimeEnvironment.getApplication()
        // Calling createIntent without its second argument gives the welcome mode: no back arrow,
        // and Next opens main and finishes.
        val boarding = Robolectric.buildActivity(BoardingActivity::class.java, BoardingActivity.createIntent(context)).setup().get()
        assertEquals(boarding.getString(R.string.welcome), boarding.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(View.GONE, boarding.findViewById<View>(R.id.ivBack).visibility)
        assertTrue(store().isBoardingShown)
        boarding.findViewById<View>(R.id.tvNext).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(boarding).nextStartedActivity.component?.className)
        assertTrue(boarding.isFinishing)

        // Passing false gives the rules mode: the back arrow shows, and Next only finishes without
        // starting anything.
        val rules = Robolectric.buildActivity(BoardingActivity::class.java, BoardingActivity.createIntent(context, false)).setup().get()
        assertEquals(rules.getString(R.string.rules_description), rules.findViewById<TextView>(R.id.tvDescription).text.toString())
        assertEquals(View.VISIBLE, rules.findViewById<View>(R.id.ivBack).visibility)
        rules.findViewById<View>(R.id.tvNext).performClick()
        assertNull(shadowOf(rules).nextStartedActivity)
        assertTrue(rules.isFinishing)
    }

    @Test
    fun russianLocaleStartsInRussian() {
        // Locale.setDefault changes the whole JVM, so the old value is kept here and restored in
        // the finally block; otherwise later tests would start in Russian.
        val system = Locale.getDefault()
        Locale.setDefault(Locale("ru", "RU"))
        try {
            startFirebase()
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            // The splash stores "ru" under LANGUAGE because the default locale is Russian.
            assertEquals("ru", prefs().getString("LANGUAGE", null))
            val boarding = launchNext(splash, BoardingActivity::class.java)!!
            assertEquals("Добро пожаловать!", boarding.findViewById<TextView>(R.id.tvTitle).text.toString())
            // A Cyrillic fact 1 shows that the Russian facts were loaded.
            assertTrue(hasCyrillic(fact(1).text))
        } finally {
            Locale.setDefault(system)
        }
    }

    @Test
    fun settingsSwitchStoresTheOtherLanguageAndRestartsAtSplash() {
        val main = launchMain().get()
        main.click(R.id.ivSettings)
        assertEquals("en", main.text(R.id.tvLocale))
        main.click(R.id.llChooseLanguage)
        // The positive button confirms the switch to the other language; from "en" that is "ru".
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("ru", store().language)
        val restart = shadowOf(main).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component?.className)
        // FLAG_ACTIVITY_CLEAR_TASK clears the task, so the app starts over at the splash in the
        // new language.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }
}
