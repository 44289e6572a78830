package com.zenvalor.yes_or_no

import android.widget.TextView
import androidx.navigation.findNavController
import com.zenvalor.yes_or_no.ui.activities.main.MainActivity
import com.zenvalor.yes_or_no.ui.activities.onBoarding.BoardingActivity
import com.zenvalor.yes_or_no.ui.activities.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start: launches the app as a launcher would and prints each screen the app itself opens.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun start() {
        startFirebase()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        println("activity: ${splash.javaClass.simpleName}")
        val boarding = launchNext(splash, BoardingActivity::class.java)
        assertNotNull("the splash opened no onboarding", boarding)
        println("activity: ${boarding!!.javaClass.simpleName}")
        boarding.findViewById<TextView>(R.id.tvNext).performClick()
        val main = launchNext(boarding, MainActivity::class.java)
        assertNotNull("onboarding's Next opened no main activity", main)
        println("activity: ${main!!.javaClass.simpleName}")
        val destination = main.findNavController(R.id.nav_host_fragment).currentDestination
        assertNotNull(destination)
        println("screen: ${main.resources.getResourceEntryName(destination!!.id)}")
    }
}
