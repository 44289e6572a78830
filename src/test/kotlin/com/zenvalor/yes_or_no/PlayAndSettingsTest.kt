/*
 * Robolectric tests of a whole round and the screens around it: starting a game from home,
 * answering, the result screen, the feedback prompt, settings, the privacy pages, view model
 * lookup and the push service. A test either clicks through from a launched MainActivity or jumps
 * to a screen with open, which navigates and then drains the main looper. result builds the
 * arguments the result screen reads, and startedRound stores COMMON fact ids as the current round,
 * so a question index picks its fact from that list.
 */
package com.zenvalor.yes_or_no

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.navigation.findNavController
import audio.AudioViewModel
import com.google.firebase.messaging.RemoteMessage
import com.zenvalor.yes_or_no.push.MyFirebaseMessagingService
import com.zenvalor.yes_or_no.ui.activities.main.MainActivity
import com.zenvalor.yes_or_no.ui.fragments.privacy.PrivacyFragment
import database.GameRepository
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import theme.ThemeViewModel
import viewmodel.getSharedViewModel
import viewmodel.getViewModel

/** A round of the game, its result screen, the settings and the privacy pages. */
class PlayAndSettingsTest : AppTest() {

    /**
     * Draining the main looper after navigating lets the new fragment be created before the caller
     * asserts on it.
     */
    private fun MainActivity.open(destination: Int, args: Bundle) {
        findNavController(R.id.nav_host_fragment).navigate(destination, args)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The keys must match what the result screen reads; the defaults mean a right answer with a
     * round total of 0.
     */
    private fun result(questionId: Int, isYes: Boolean = true, roundSumm: Int = 0) = Bundle().apply {
        putInt("question_id", questionId)
        putBoolean("is_yes", isYes)
        putInt("ROUND_SUMM", roundSumm)
    }

    /** Facts loaded and a round of COMMON facts stored, as the game would leave it. */
    private fun startedRound(): List<Int> {
        loadFacts()
        // take(50) caps the stored round at fifty ids, the length of a full round.
        val ids = runBlocking { koinGet<GameRepository>().getFacts("COMMON") }.map { it.id }.take(50)
        store().currentGame = ids
        return ids
    }

    @Test
    fun aRightAnswerLeadsToTheResultAndKeepsTheBestScore() {
        // Every media player reports a 100 ms clip with no preparation delay, so the sound can
        // finish on the test clock; the create listener collects each player made.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        val sounds = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, sound -> sounds.add(sound) }
        loadFacts()
        store().setAsOpened("SPACE")
        val main = launchMain().get()
        main.click(R.id.tvGame)
        assertTrue(idleUntil { main.text(R.id.tvText).isNotEmpty() })
        assertEquals(50, store().currentGame.size)
        val shown = fact(store().currentGame[0])
        assertEquals("SPACE", shown.type)
        assertEquals(shown.text, main.text(R.id.tvText))
        assertTrue(idleUntil { main.imageRes(R.id.ivImage) == R.drawable.ic_placeholder })

        val view = main.screen().requireView()
        // The answer buttons sit in one of two rows; if llActions is visible the first row is
        // live, otherwise the second.
        val row = if (view.findViewById<View>(R.id.llActions).visibility == View.VISIBLE) 1 else 2
        // Picks the button that matches the fact's answer, so the click is always a right answer.
        val right = when {
            shown.isYes && row == 1 -> R.id.tvYes
            shown.isYes -> R.id.tvYes2
            row == 1 -> R.id.tvNo
            else -> R.id.tvNo2
        }
        // The shown fact is question 0 of the round.
        main.click(right)
        assertEquals(R.id.resultFragment, main.destination())
        val args = main.screen().requireArguments()
        assertTrue(args.getBoolean("is_yes"))
        // A right first answer makes the round total 1 and lifts both the SPACE best and the
        // overall total from 0 to 1.
        assertEquals(1, args.getInt("ROUND_SUMM"))
        assertEquals(1, store().spaceResult)
        assertEquals(1, store().progressSumm)
        // After a second of looper time the 100 ms sound has ended, and exactly one player was
        // created.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf(ShadowMediaPlayer.State.END), sounds.map { it.state })
    }

    @Test
    fun resultShowsTheVerdictAndDescriptionAndNextOpensTheFollowingQuestion() {
        val ids = startedRound()
        val main = launchMain().get()
        // Index 3 with a wrong verdict and a carried total of 2.
        main.open(R.id.resultFragment, result(3, isYes = false, roundSumm = 2))
        assertTrue(idleUntil { main.text(R.id.tvDescription).isNotEmpty() })
        assertEquals(main.getString(R.string.you_are_wrong), main.text(R.id.tvResult))
        assertEquals(fact(ids[3]).description, main.text(R.id.tvDescription))
        // The round number shown is the index plus one: index 3 shows 4.
        assertEquals("4", main.text(R.id.tvRoundNumber))
        assertTrue(idleUntil { main.imageRes(R.id.ivDescription) == R.drawable.ic_placeholder })

        // Next opens the game at index 4, shown as 5, and carries the round total of 2 forward
        // unchanged.
        main.click(R.id.tvNext)
        assertEquals(R.id.gameFragment, main.destination())
        assertTrue(idleUntil { main.text(R.id.tvText) == fact(ids[4]).text })
        assertEquals("5", main.text(R.id.tvNumber))
        assertEquals(2, main.screen().requireArguments().getInt("ROUND_SUMM"))
    }

    @Test
    fun theFiftiethQuestionShowsTheRoundTotalAndReturnsHome() {
        startedRound()
        val main = launchMain().get()
        // Index 49 is the last of fifty questions: instead of moving on, the screen shows the
        // round total of 37 and Next leads home.
        main.open(R.id.resultFragment, result(49, roundSumm = 37))
        assertTrue(idleUntil { main.text(R.id.tvResultSumm).isNotEmpty() })
        assertEquals(main.getString(R.string.you_are_right), main.text(R.id.tvResult))
        assertEquals(main.getString(R.string.your_result_is_f, 37), main.text(R.id.tvResultSumm))
        assertEquals(main.getString(R.string.return_to_main), main.text(R.id.tvNext))
        main.click(R.id.tvNext)
        assertEquals(R.id.homeFragment, main.destination())
    }

    @Test
    fun theFeedbackPromptComesFromQuestionTenUnlessRatedOrShownWithinFiveDays() {
        startedRound()
        val main = launchMain().get()
        // At index 9 no prompt has appeared yet.
        main.open(R.id.resultFragment, result(9))
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog())

        // Index 10 is the first result that shows the prompt.
        main.open(R.id.resultFragment, result(10))
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(main.getString(R.string.did_you_know_that), shadowOf(prompt).title.toString())
        // Showing the prompt stores the time, and a result soon after shows no new dialog, so the
        // latest dialog is still the same one.
        assertTrue(store().timeFromDialogShown > 0)
        main.open(R.id.resultFragment, result(11))
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog())

        // Backdating the stored time by six days, more than the five-day gap, lets the prompt show
        // again.
        val sixDaysAgo = System.currentTimeMillis() - 6 * 24 * 3600 * 1000L
        prefs().edit().putLong("TIME_FROM_DIALOG_SHOWN", sixDaysAgo).commit()
        main.open(R.id.resultFragment, result(12))
        assertNotSame(prompt, ShadowAlertDialog.getLatestAlertDialog())
        // Accepting marks the app rated and starts a view intent.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertTrue(store().isWasRated)
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).nextStartedActivity.action)

        val rated = ShadowAlertDialog.getLatestAlertDialog()
        // Once rated, even a backdated time brings no new prompt.
        prefs().edit().putLong("TIME_FROM_DIALOG_SHOWN", sixDaysAgo).commit()
        main.open(R.id.resultFragment, result(13))
        assertSame(rated, ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun settingsToggleNotificationsRateAndOpenThePolicies() {
        val main = launchMain().get()
        main.click(R.id.ivSettings)
        assertEquals(R.id.settingsFragment, main.destination())
        // Notifications start enabled and show a check; one tap turns them off and the icon
        // becomes a cross.
        assertEquals(R.drawable.ic_check, main.imageRes(R.id.ivNotifications))
        main.click(R.id.llNotif)
        assertFalse(store().isNotifState)
        assertEquals(R.drawable.ic_close, main.imageRes(R.id.ivNotifications))
        // The premium row stays visible for a user without the full version.
        assertEquals(View.VISIBLE, main.screen().requireView().findViewById<View>(R.id.tvAds).visibility)

        // Rating marks the app rated and opens the app's store page with a market URI.
        main.click(R.id.tvRate)
        assertTrue(store().isWasRated)
        assertEquals("market://details?id=com.zenvalor.yes_or_no", shadowOf(main).nextStartedActivity.dataString)

        // Privacy and terms open the same screen, told apart only by the is_privacy argument.
        main.click(R.id.tvPrivacy)
        assertEquals(R.id.privacyFragment, main.destination())
        assertTrue(main.screen().requireArguments().getBoolean("is_privacy"))
        main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        main.click(R.id.tvTerms)
        assertFalse(main.screen().requireArguments().getBoolean("is_privacy"))
    }

    @Test
    fun settingsHideThePremiumRowForAPremiumUser() {
        // With the full version bought, the premium row is gone.
        store().isFullVersion = true
        val main = launchMain().get()
        main.click(R.id.ivSettings)
        assertEquals(View.GONE, main.screen().requireView().findViewById<View>(R.id.tvAds).visibility)
    }

    @Test
    fun privacyLoadsThePageItsFlagNames() {
        val main = launchMain().get()
        // Each flag loads HTML data, checked by the page title it contains.
        for ((isPrivacy, title) in listOf(true to "Privacy policy", false to "Terms and conditions")) {
            main.open(R.id.privacyFragment, Bundle().apply { putBoolean("is_privacy", isPrivacy) })
            // The page is read back from the WebView shadow's last loadDataWithBaseURL call.
            val page = shadowOf(main.screen().requireView().findViewById<WebView>(R.id.wvPolicy)).lastLoadDataWithBaseURL.data
            assertTrue(page, page.contains(title))
        }
    }

    @Test
    fun viewModelLookupGivesTheScreensOwnAndTheActivitysSharedInstances() {
        val main = launchMain().get()
        main.open(R.id.privacyFragment, Bundle().apply { putBoolean("is_privacy", true) })
        val privacy = main.screen() as PrivacyFragment
        // Lookups from the activity and from a fragment's shared scope both give the activity's
        // one AudioViewModel.
        assertSame(main.viewModel, main.getViewModel(AudioViewModel::class))
        assertSame(main.viewModel, privacy.getSharedViewModel(AudioViewModel::class))
        // A screen's own view model belongs to that screen, so the activity asking for the same
        // type gets a different instance.
        assertSame(privacy.viewModel, privacy.getViewModel(ThemeViewModel::class))
        assertNotSame(privacy.viewModel, main.getViewModel(ThemeViewModel::class))
    }

    @Test
    fun pushServiceTakesAMessageAndANewToken() {
        // Only checks that handling a message and a new token completes without throwing, once
        // startFirebase has run.
        startFirebase()
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("from", "app_notif") }))
        service.onNewToken("token")
    }
}
