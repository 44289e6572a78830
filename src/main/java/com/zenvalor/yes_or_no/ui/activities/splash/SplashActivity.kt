/*
 * Runs the startup screen. SplashViewModel sets up its default pack, starts, and loads JSON from
 * the app assets. The content then fades in, and the Firebase topic subscription is matched to the
 * stored notification flag. When ready emits, goToMain waits and opens MainActivity or
 * BoardingActivity.
 */
package com.zenvalor.yes_or_no.ui.activities.splash

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.view.animation.AccelerateInterpolator
import android.widget.LinearLayout
import app.base.BaseActivity
import com.google.firebase.messaging.FirebaseMessaging
import com.zenvalor.yes_or_no.R
import com.zenvalor.yes_or_no.ui.activities.main.MainActivity
import com.zenvalor.yes_or_no.ui.activities.onBoarding.BoardingActivity
import com.zenvalor.yes_or_no.utils.extentions.observe
import ids.ViewIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import splash.SplashViewModel
import kotlin.LazyThreadSafetyMode
import viewmodel.getViewModel

class SplashActivity : BaseActivity<SplashViewModel>() {
    override val viewModel: SplashViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(SplashViewModel::class, null, null)
    }
    override val layoutId: Int = R.layout.activity_splash

    override fun initViews() {
        viewModel.setupDefaultPack()
        viewModel.onStart()
        viewModel.loadJsonFromAsset(resources.assets)
        observeViewModel()
        // Fades in over 700 ms after a 300 ms wait, so the content is fully shown about one second
        // in.
        val anim = ObjectAnimator.ofFloat(findViewById<LinearLayout>(ViewIds.llContent), "alpha", 0f, 1f).apply {
            duration = 700
            interpolator = AccelerateInterpolator()
            startDelay = 300
        }
        anim.start()
        // Applied at every launch so the subscription follows the current setting both ways.
        if (viewModel.repository.isNotifState)
            FirebaseMessaging.getInstance().subscribeToTopic("app_notif")
        else
            FirebaseMessaging.getInstance().unsubscribeFromTopic("app_notif")
    }

    private fun observeViewModel() {
        observe(viewModel.ready, this) { goToMain() }
    }

    companion object {
        fun createIntent(context: Context): Intent =
            Intent(context, SplashActivity::class.java)
                .apply {
                    // Clears the existing back stack so the splash becomes the root of a new task.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
    }

    private fun goToMain() {
        launch {
            delay(2300L)
            // Switches to the main thread for starting and finishing activities; the 2300 ms pause
            // counts from when ready emits.
            withContext(Dispatchers.Main) {
                // True opens MainActivity and false opens onboarding; finishing afterwards keeps
                // Back from returning here.
                if (viewModel.isFirstLaunch()) {
                    startActivity(MainActivity.createIntent(this@SplashActivity))
                    finish()
                } else {
                    startActivity(BoardingActivity.createIntent(this@SplashActivity))
                    finish()
                }
            }
        }
    }


}
