/*
 * Shows one screen in two modes, chosen by a boolean intent extra: first-run onboarding or a rules
 * page. initViews sets the texts and back-arrow visibility for the mode, records through
 * ResetController that the screen was shown, then wires Next and Back. In onboarding mode Next
 * opens MainActivity; in rules mode it acts as Back.
 */
package com.zenvalor.yes_or_no.ui.activities.onBoarding

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import app.base.BaseActivity
import viewmodel.ResetController
import com.zenvalor.yes_or_no.R
import com.zenvalor.yes_or_no.ui.activities.main.MainActivity
import com.zenvalor.yes_or_no.utils.extentions.hide
import com.zenvalor.yes_or_no.utils.extentions.setOnClick
import com.zenvalor.yes_or_no.utils.extentions.show
import ids.ViewIds
import kotlin.LazyThreadSafetyMode
import viewmodel.getViewModel

class BoardingActivity : BaseActivity<ResetController>() {
    override val viewModel: ResetController by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(ResetController::class, null, null)
    }
    override val layoutId: Int = R.layout.activity_boarding

    override fun initViews() {
        bindBoardingContent()
        // Runs in both modes on every initViews, so opening the rules page also marks boarding as
        // shown.
        viewModel.markBoardingShown()
        findViewById<TextView>(ViewIds.tvNext).setOnClick {
            if (readBoardingExtra()) {
                startActivity(MainActivity.createIntent(this))
                finish()
            } else {
                onBackPressed()
            }
        }
        findViewById<ImageView>(ViewIds.ivBack).setOnClick {
            onBackPressed()
        }
    }

    private fun readBoardingExtra(): Boolean {
        // A missing extra counts as onboarding mode, which matches the createIntent default.
        return intent.getBooleanExtra(EXTRA_IS_BOARDING, true)
    }

    private fun bindBoardingContent() {
        if (readBoardingExtra()) {
            findViewById<TextView>(ViewIds.tvTitle).text = getString(R.string.welcome)
            findViewById<TextView>(ViewIds.tvDescription).text = getString(R.string.onboarding_description)
            // Onboarding can only be left through Next, since no back arrow is shown.
            findViewById<ImageView>(ViewIds.ivBack).hide()
        } else {
            findViewById<TextView>(ViewIds.tvTitle).text = getString(R.string.rules)
            findViewById<TextView>(ViewIds.tvDescription).text = getString(R.string.rules_description)
            findViewById<ImageView>(ViewIds.ivBack).show()
        }
    }

    companion object {
        private const val EXTRA_IS_BOARDING = "extra_is_boarding"

        /**
         * Pass isBoarding = false to open the rules page with a back arrow.
         */
        fun createIntent(context: Context, isBoarding: Boolean = true): Intent {
            return Intent(context, BoardingActivity::class.java).apply {
                putExtra(EXTRA_IS_BOARDING, isBoarding)
            }
        }
    }
}
