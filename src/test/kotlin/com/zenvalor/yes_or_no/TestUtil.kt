package com.zenvalor.yes_or_no

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import app.settings.SettingsStore
import com.google.firebase.provider.FirebaseInitProvider
import com.zenvalor.yes_or_no.data.FactModel
import com.zenvalor.yes_or_no.ui.activities.main.MainActivity
import database.GameRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import splash.SplashViewModel

/** Runs under Robolectric with the app's own MApplication, which starts Koin; each test stops it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @After
    fun stopApp() {
        stopKoin()
    }
}

/** Idles the main looper until [done] holds (work from real background threads has to post back). */
fun idleUntil(timeoutMs: Long = 15_000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(20)
    }
    shadowOf(Looper.getMainLooper()).idle()
    return done()
}

/** The host's part that Robolectric leaves out: it starts no manifest content providers. */
fun startFirebase() {
    Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.zenvalor.yes_or_no.firebaseinitprovider")
}

/** Waits for [from] to start an activity, then launches it as the system would; null if none or another started. */
fun <T : Activity> launchNext(from: Activity, type: Class<T>): T? {
    if (!idleUntil { shadowOf(from).peekNextStartedActivity() != null }) return null
    val intent = shadowOf(from).nextStartedActivity
    if (intent.component?.className != type.name) return null
    return Robolectric.buildActivity(type, intent).setup().get()
}

inline fun <reified T : Any> koinGet(): T = KoinContextHandler.get().get()

fun prefs(): SharedPreferences = RuntimeEnvironment.getApplication().getSharedPreferences("yesorno", Context.MODE_PRIVATE)

fun store(): SettingsStore = koinGet()

/** Loads the stored language's facts the way the splash does, without its hold. */
fun loadFacts() {
    val splash = koinGet<SplashViewModel>()
    splash.loadJsonFromAsset(RuntimeEnvironment.getApplication().assets)
    check(idleUntil { splash.ready.value == true }) { "facts not loaded" }
}

fun fact(id: Int): FactModel = runBlocking { koinGet<GameRepository>().getFact(id) }

fun launchMain(): ActivityController<MainActivity> {
    startFirebase()
    return Robolectric.buildActivity(MainActivity::class.java).setup()
}

fun MainActivity.screen(): Fragment =
    supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.first()

fun MainActivity.destination(): Int = findNavController(R.id.nav_host_fragment).currentDestination!!.id

/** Clicks a view of the current screen and lets the app act on it. */
fun MainActivity.click(id: Int) {
    screen().requireView().findViewById<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Presses a button of the latest dialog and lets the app act on it. */
fun pressDialogButton(which: Int) {
    ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

fun MainActivity.text(id: Int): String = screen().requireView().findViewById<TextView>(id).text.toString()

/** The drawable resource an image view of the current screen shows, or null if it shows none. */
fun MainActivity.imageRes(id: Int): Int? =
    screen().requireView().findViewById<ImageView>(id).drawable?.let { shadowOf(it).createdFromResId }
