package com.zenvalor.yes_or_no

import android.app.Activity
import android.os.Looper
import com.google.firebase.provider.FirebaseInitProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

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

/** Waits for [from] to start an activity, then launches it as the system would; null if none started. */
fun <T : Activity> launchNext(from: Activity, type: Class<T>): T? {
    if (!idleUntil { shadowOf(from).peekNextStartedActivity() != null }) return null
    val intent = shadowOf(from).nextStartedActivity
    if (intent.component?.className != type.name) return null
    return Robolectric.buildActivity(type, intent).setup().get()
}
