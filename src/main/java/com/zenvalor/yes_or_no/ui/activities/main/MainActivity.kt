/*
 * Hosts the navigation graph and reacts to events from the shared AudioViewModel: navigation
 * requests, messages, answer results and purchase SKUs. Each answer result swaps the result icon,
 * reports back to the view model and plays a short pop-in card animation. A destination listener,
 * attached only between onResume and onPause, shows and loads a banner ad on the game and result
 * screens unless the repository reports the full version. Messages and billing errors appear as
 * styled snackbars that close after three seconds unless a newer snackbar has replaced them.
 */
package com.zenvalor.yes_or_no.ui.activities.main

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.android.billingclient.api.Purchase
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.material.snackbar.Snackbar
import app.base.BaseActivity
import app.billing.BillingManager
import com.zenvalor.yes_or_no.R
import audio.AudioViewModel
import com.zenvalor.yes_or_no.utils.extentions.colorOf
import com.zenvalor.yes_or_no.utils.extentions.gone
import com.zenvalor.yes_or_no.utils.extentions.invisible
import com.zenvalor.yes_or_no.utils.extentions.navigateTo
import com.zenvalor.yes_or_no.utils.extentions.navigateWithArgs
import com.zenvalor.yes_or_no.utils.extentions.observeWith
import com.zenvalor.yes_or_no.utils.extentions.visible
import kotlinx.android.synthetic.main.activity_main.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : BaseActivity<AudioViewModel>() {

    /**
     * Holds the most recently shown snackbar; the delayed dismiss in showSnackbar compares against
     * it by identity.
     */
    private var snackbar: Snackbar? = null
    /**
     * Assigned in initAppBilling; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var billing: BillingManager

    companion object {
        fun createIntent(context: Context) = Intent(context, MainActivity::class.java)
    }

    private val mainViewModel by viewModel<AudioViewModel>()

    // Ads are shown only on the game and result screens for non-premium users
    private val navListener =
        NavController.OnDestinationChangedListener { _, destination, _ ->

            if (destination.id == R.id.gameFragment || destination.id == R.id.resultFragment) {
                // Full-version users never see the banner, even on the game and result screens.
                if (mainViewModel.repository.isFullVersion) {
                    invisible(adView)
                } else {
                    // A request is made only when the banner is hidden. For example, going from
                    // gameFragment to resultFragment keeps the ad that is already visible instead
                    // of loading a new one.
                    if (adView.visibility == View.INVISIBLE || adView.visibility == View.GONE) {
                        visible(adView)
                        val adRequest: AdRequest = AdRequest.Builder().build()
                        adView.loadAd(adRequest)
                    }
                }
            } else {
                invisible(adView)
            }
        }

    override val layoutId: Int = R.layout.activity_main


    override fun initViews() {
        MobileAds.initialize(this)
        observeViewModel()
        initAppBilling()
    }

    /**
     * Returns the same Koin-provided instance as mainViewModel, so the base class and this
     * activity share one view model.
     */
    override val viewModel: AudioViewModel get() {
        return mainViewModel
    }

    private fun initAppBilling() {
        billing = BillingManager(
            context = this,
            preferences = mainViewModel.repository,
            listener = object : BillingManager.PurchaseListener {
                // Only the success flag is published; the Purchase object itself is not used.
                override fun onPurchaseResult(isSuccess: Boolean, purchase: Purchase) {
                    mainViewModel.purchaseResult.value = isSuccess
                }

                override fun onPurchaseError(messageId: Int) {
                    showSnackbar(getString(messageId))
                }
            })
    }

    private fun observeViewModel() {
        mainViewModel.navigateId.observeWith(this) {
            navigateTo(findNavController(R.id.nav_host_fragment), it)
        }
        mainViewModel.navigateWithArgs.observeWith(this) {
            navigateWithArgs(findNavController(R.id.nav_host_fragment), it.first, it.second)
        }
        mainViewModel.messageRes.observeWith(this) {
            showMessage(it)
        }
        // true shows the check icon and the plus animation and calls onRightAnswer; false shows
        // the cross, hides the plus and calls onWrongAnswer; both cases then replay the card
        // animation.
        mainViewModel.answerResult.observeWith(this) {
            if (it) {
                img_result.setImageResource(R.drawable.ic_check)
                visible(tgAnimPlus)
                mainViewModel.onRightAnswer()
            } else {
                img_result.setImageResource(R.drawable.ic_close)
                invisible(tgAnimPlus)
                mainViewModel.onWrongAnswer()
            }
            refreshAnimation()
        }
        mainViewModel.purchaseResult.observeWith(this) {
        }
        // Forwards each requested SKU to the billing manager, with this activity as the host for
        // the purchase flow.
        mainViewModel.skuEvent.observeWith(this) { sku ->
            billing.loadSkuDetails(this, sku)
        }
    }

    private fun refreshAnimation() {
        showAnimation()
    }

    fun showMessage(res: Int) {
        showSnackbar(getString(res))
    }

    /**
     * Timeline: the card scales from 0 to 1 over 250 ms with acceleration and fades in over 100
     * ms. The fade-out starts at 1000 ms and ends at 1200 ms, which is when the layer is hidden.
     */
    private fun showAnimation() {
        visible(flAnim)
        val scaleX: ObjectAnimator =
            ObjectAnimator.ofFloat(card_anim, "scaleX", 0f, 1f)
        val scaleY: ObjectAnimator =
            ObjectAnimator.ofFloat(card_anim, "scaleY", 0f, 1f)
        val fadeIn: ObjectAnimator =
            ObjectAnimator.ofFloat(card_anim, "alpha", 0f, 1f)
        scaleX.duration = 250
        scaleY.duration = 250
        fadeIn.duration = 100
        scaleX.interpolator = AccelerateInterpolator()
        scaleY.interpolator = AccelerateInterpolator()
        val fadeOut: ObjectAnimator =
            ObjectAnimator.ofFloat(card_anim, "alpha", 1f, 0f)
        fadeOut.duration = 200
        fadeOut.startDelay = 1000
        scaleX.start()
        scaleY.start()
        fadeIn.start()
        fadeOut.start()
        Handler().postDelayed({ hideAnimationLayer() }, 1200)
    }

    private fun hideAnimationLayer() {
        gone(flAnim)
    }

    /**
     * Dereferences snackbar with !!, so it must be called only after showSnackbar has assigned a
     * new instance.
     */
    private fun styleSnackbar() {
        snackbar!!.view.setBackgroundColor(colorOf(R.color.colorAccent))
        val textView =
            snackbar!!.view.findViewById<TextView>(R.id.snackbar_text)
        textView.setTextColor(colorOf(R.color.colorText))
        textView.typeface = ResourcesCompat.getFont(this, R.font.proxima_bold)
        textView.maxLines = 4
    }

    private fun showSnackbar(message: String) {
        // Indefinite length, so the snackbar closes only through the timed callback below or a
        // replacement.
        snackbar = Snackbar.make(
            findViewById(android.R.id.content),
            message,
            Snackbar.LENGTH_INDEFINITE
        )
        styleSnackbar()
        snackbar?.show()
        // Captures this instance so the 3 s callback dismisses only it. For example, if message A
        // is shown at 0 s and B at 2 s, A's callback at 3 s sees B and does nothing, and B closes
        // at 5 s.
        val shown = snackbar
        Handler().postDelayed({ if (snackbar === shown) dismissSnackbar() }, 3000)
    }

    private fun dismissSnackbar() {
        // Skips the dismissal once the activity is finishing, because the callback can still run
        // after the user has left.
        if (!isFinishing) {
            snackbar?.dismiss()
        }
    }

    /**
     * Paired with onResume, so the listener runs only while the activity is in the foreground and
     * is never registered twice.
     */
    override fun onPause() {
        super.onPause()
        findNavController(R.id.nav_host_fragment)
            .removeOnDestinationChangedListener(navListener)
    }

    override fun onResume() {
        super.onResume()
        findNavController(R.id.nav_host_fragment)
            .addOnDestinationChangedListener(navListener)
    }
}
