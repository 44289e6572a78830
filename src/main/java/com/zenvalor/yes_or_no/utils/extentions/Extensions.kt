/*
 * Small extensions the screens use for LiveData observing, colours, view visibility, click
 * listeners and navigation. Most are thin aliases: every observe variant ends in the top-level
 * observe, which wraps the lambda in an Observer, and the show, hide and click aliases forward to
 * one implementation. onSafeClick alone keeps state, a last-click time captured separately by each
 * listener it installs.
 */
package com.zenvalor.yes_or_no.utils.extentions

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import com.zenvalor.yes_or_no.R

/**
 * A second tap within this many milliseconds of the last handled one is ignored by onSafeClick.
 */
private const val SAFE_CLICK_INTERVAL_MS = 600L

fun <T> observe(liveData: LiveData<T>, owner: LifecycleOwner, action: (T?) -> Unit) =
    liveData.observe(owner, Observer { action(it) })

/**
 * The JvmName is required because this extension and the top-level observe would otherwise compile
 * to the same static JVM signature (LiveData, LifecycleOwner, Function1).
 */
@JvmName("observeOwner")
fun <T> LiveData<T>.observe(owner: LifecycleOwner, action: (T?) -> Unit) = observe(this, owner, action)

fun <T> observeLiveData(liveData: LiveData<T>, owner: LifecycleOwner, action: (T?) -> Unit) =
    observe(liveData, owner, action)

/**
 * Passes on only non-null values.
 */
fun <T : Any> LiveData<T>.observeWith(owner: LifecycleOwner, action: (T) -> Unit) =
    observe(owner, Observer { it?.let(action) })

fun Context.colorOf(colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

fun Activity.setupStatusBar() {
    window?.statusBarColor = colorOf(R.color.colorPrimary)
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun showView(view: View) = view.show()

fun hideView(view: View) = view.hide()

fun visible(view: View) = view.show()

fun gone(view: View) = view.hide()

fun invisible(view: View) {
    view.visibility = View.INVISIBLE
}

fun View.onClick(action: () -> Unit) = setOnClickListener { action() }

fun View.setOnClick(action: () -> Unit) = onClick(action)

fun View.setOnClickAction(action: () -> Unit) = onClick(action)

/**
 * Taps at 1000, 1300 and 1700 ms run the action at 1000 and at 1700 only: 1300 is 300 ms after the
 * last handled tap, under 600, while 1700 is 700 ms after it.
 */
fun View.onSafeClick(action: () -> Unit) {
    // Starting at minus the interval lets the first tap through even when the clock is low, e.g.
    // now 100 gives 100 - (-600) = 700, which passes.
    var lastClick = -SAFE_CLICK_INTERVAL_MS
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= SAFE_CLICK_INTERVAL_MS) {
            lastClick = now
            action()
        }
    }
}

fun navigateTo(navController: NavController, destinationId: Int) = navController.navigate(destinationId)

fun navigateWithArgs(navController: NavController, destinationId: Int, args: Bundle) =
    navController.navigate(destinationId, args)
