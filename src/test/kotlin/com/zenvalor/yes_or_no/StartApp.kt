/*
 * Walks a first launch end to end and prints the path it takes. The splash is built, then
 * launchNext waits for the onboarding it starts, Next is clicked, and launchNext waits again for
 * the main activity. Each hop needs the activity before it to have started the next one, so an
 * assertNotNull stops the run with a message as soon as a hop fails. The last line prints the
 * resource name of the navigation destination that main shows.
 */
package com.zenvalor.yes_or_no

import android.widget.TextView
import com.zenvalor.yes_or_no.ui.activities.main.MainActivity
import com.zenvalor.yes_or_no.ui.activities.onBoarding.BoardingActivity
import com.zenvalor.yes_or_no.ui.activities.splash.SplashActivity
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric

/**
 * The start: launches the app as a launcher would and prints each screen the app itself opens.
 */
class StartApp : AppTest() {

    @Test
    fun start() {
        // Firebase is set up by hand before the splash is built, because Robolectric starts no
        // manifest content providers.
        startFirebase()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        println("activity: ${splash.javaClass.simpleName}")
        val boarding = launchNext(splash, BoardingActivity::class.java)
        assertNotNull("the splash opened no onboarding", boarding)
        println("activity: ${boarding!!.javaClass.simpleName}")
        // This click is what makes the onboarding start MainActivity; launchNext then idles the
        // looper until that intent appears.
        boarding.findViewById<TextView>(R.id.tvNext).performClick()
        val main = launchNext(boarding, MainActivity::class.java)
        assertNotNull("onboarding's Next opened no main activity", main)
        println("activity: ${main!!.javaClass.simpleName}")
        println("screen: ${main.resources.getResourceEntryName(main.destination())}")
    }
}
