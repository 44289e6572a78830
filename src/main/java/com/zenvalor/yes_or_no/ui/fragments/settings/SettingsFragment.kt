/*
 * Settings screen that ties each row to an action: toggling push notifications and the matching
 * Firebase topic subscription, switching between Russian and English, and opening onboarding,
 * feedback mail, the store page, a social profile or the privacy and terms page. HelpViewModel
 * answers the stored preference questions about ads, premium, notifications, language and rating.
 * The activity-scoped AudioViewModel handles navigation and purchases and reports purchase
 * results. initViews runs the update methods once so labels and icons match stored state before
 * any click, and later clicks re-run only the update they affect.
 */
package com.zenvalor.yes_or_no.ui.fragments.settings

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import audio.AudioViewModel
import app.base.BaseFragment
import com.google.firebase.messaging.FirebaseMessaging
import com.zenvalor.yes_or_no.R
import com.zenvalor.yes_or_no.ui.activities.onBoarding.BoardingActivity
import com.zenvalor.yes_or_no.ui.activities.splash.SplashActivity
import com.zenvalor.yes_or_no.utils.extentions.hide
import com.zenvalor.yes_or_no.utils.extentions.observe
import com.zenvalor.yes_or_no.utils.extentions.onClick
import com.zenvalor.yes_or_no.utils.extentions.show
import help.HelpViewModel
import kotlinx.android.synthetic.main.fragment_settings.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Locale

class SettingsFragment : BaseFragment<HelpViewModel>() {

    override val layoutId = R.layout.fragment_settings
    override val viewModel by viewModel<HelpViewModel>()
    /**
     * Obtained with sharedViewModel, so it is the host activity's instance and can be shared with
     * other fragments; navigation and purchase calls go through it.
     */
    val sharedViewModel by sharedViewModel<AudioViewModel>()

    override fun initViews() {
        // Observing first means any purchase result that arrives later re-runs updateAdsRow.
        observeViewModel()
        updateAdsVisibility()
        updateNotificationIcon()
        updateLocaleLabel()
        // Runs after updateAdsVisibility, so the premium check decides tvAds' final visibility
        // when the screen opens.
        updateAdsRow()
        ivBack.onClick { activity?.onBackPressed() }
        llNotif.onClick {
            viewModel.toggleNotifications()
            // The state is re-read after toggling so the icon and the topic subscription follow
            // the new stored value.
            updateNotificationIcon()
        }
        tvHowToPlay.onClick {
            startActivity(BoardingActivity.createIntent(requireContext(), false))
        }
        tvWrite.onClick { sendFeedbackEmail() }
        tvRate.onClick { openPlayStore() }
        tvPrivacy.onClick {
            // The same destination serves both pages, and the is_privacy flag tells it which one
            // to show: true here, false for terms below.
            val bundle = Bundle().apply { putBoolean("is_privacy", true) }
            sharedViewModel.navigate(R.id.action_settingsFragment_to_privacyFragment, bundle)
        }
        tvTerms.onClick {
            val bundle = Bundle().apply { putBoolean("is_privacy", false) }
            sharedViewModel.navigate(R.id.action_settingsFragment_to_privacyFragment, bundle)
        }
        llChooseLanguage.setOnClickListener { showLanguageDialog() }
        llInsta.onClick {
            openInstagram()
        }
    }

    private fun observeViewModel() {
        // Tied to this fragment as lifecycle owner; each result re-checks the stored premium state
        // instead of reading the result value.
        sharedViewModel.purchaseResult.observe(this) { updateAdsRow() }
    }

    private fun updateAdsVisibility() {
        if (viewModel.isAdsHidden()) {
            tvAds.hide()
        } else tvAds.show()
    }

    private fun updateAdsRow() {
        if (viewModel.isPremiumPurchased()) {
            tvAds.hide()
        } else {
            tvAds.show()
            // The click listener is only set while premium is not purchased, and it starts the
            // purchase of the premium product id.
            tvAds.onClick {
                sharedViewModel.purchase("com.yes_or_no.premium")
            }
        }
    }

    private fun updateNotificationIcon() {
        if (viewModel.isNotificationsEnabled()) {
            ivNotifications.setImageResource(R.drawable.ic_check)
            // Runs on every call, including at start, so the topic subscription is re-applied to
            // match the stored setting each time the screen opens.
            FirebaseMessaging.getInstance().subscribeToTopic("app_notif")
        } else {
            ivNotifications.setImageResource(R.drawable.ic_close)
            FirebaseMessaging.getInstance().unsubscribeFromTopic("app_notif")
        }
    }

    private fun buildDeviceInfo(): String {
        // Appended to the mail body in sendFeedbackEmail; Build.MODEL is the device model string.
        return "App version: 4.1.2</br>" + "Device: " + Build.MODEL + "</br></br>"
    }

    private fun updateLocaleLabel() {
        // A stored language wins and is shown lowercased; an empty value falls back to the system
        // locale, e.g. system ru_RU shows "ru" and de_DE shows "en".
        val locale = viewModel.getLanguage()!!
        if (locale.isNotEmpty()) {
            tvLocale.text = locale.lowercase(Locale.getDefault())
        } else {
            tvLocale.text = if (isRussianLocale()) "ru" else "en"
        }
    }

    // Russian is the default for Russian-speaking regions, English otherwise
    private fun isRussianLocale(): Boolean {
        // toString gives the language_COUNTRY form, e.g. "uk_UA"; only the listed whole strings
        // match, so "ru_EE" returns false.
        val locale = Locale.getDefault().toString()

        return locale.equals("ru", ignoreCase = true) ||
                locale.equals("uk", ignoreCase = true) ||
                locale.equals("ru_RU", ignoreCase = true) ||
                locale.equals("uk_UA", ignoreCase = true) ||
                locale.equals("be_BY", ignoreCase = true) ||
                locale.equals("kk_KZ", ignoreCase = true) ||
                locale.equals("ru_KG", ignoreCase = true) ||
                locale.equals("ru_MD", ignoreCase = true) ||
                locale.equals("ru_UA", ignoreCase = true) ||
                locale.equals("ru_BY", ignoreCase = true) ||
                locale.equals("ru_KZ", ignoreCase = true)
    }


    private fun openPlayStore() {
        val uri = Uri.parse("market://details?id=com.zenvalor.yes_or_no")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        try {
            // The app is marked as rated before the store is launched.
            viewModel.markRated()
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Shown when no app handles the market: scheme.
            Toast.makeText(context, getString(R.string.unable_to_find_app), Toast.LENGTH_LONG).show()
        }
    }

    private fun sendFeedbackEmail() {
        // The address and subject are URI-encoded, while the device info is appended as is.
        val uriText = "mailto:" + Uri.encode("feedback@studio.example") +
                "?subject=" + Uri.encode("Yes or No") +
                "&body=" + buildDeviceInfo()

        val uri = Uri.parse(uriText)

        val intent = Intent(Intent.ACTION_SENDTO, uri)
        // A chooser with an empty title lets the user pick the mail app for the mailto:
        // ACTION_SENDTO intent.
        startActivity(Intent.createChooser(intent, ""))
    }

    private fun showLanguageDialog() {
        // The dialog offers the other language: if the label shows "ru" it proposes English, and
        // any other label proposes Russian.
        val language = if (tvLocale.text == "ru") {
            getString(R.string.english)
        } else {
            getString(R.string.russian)
        }
        val dialog = AlertDialog.Builder(requireContext(), R.style.AlertDialogCustom)
            .setTitle(getString(R.string.change_language))
            .setMessage(getString(R.string.are_you_sure_to_switch) + " " + language + " " + getString(R.string.language_lowercase) + "?")
            .setPositiveButton(getString(R.string.yes), this::onLanguageConfirmed)
            .setNegativeButton(getString(R.string.no), this::onLanguageCancelled)
            .create()
        dialog.show()
    }

    private fun onLanguageConfirmed(dialog: DialogInterface, which: Int) {
        // Uses the same test as the dialog, so the saved language is the one the message named.
        if (tvLocale.text == "ru") viewModel.setLanguage("en")
        else viewModel.setLanguage("ru")
        dialog.dismiss()
        // Opens the splash activity after the new language is saved.
        startActivity(SplashActivity.createIntent(requireContext()))
    }

    private fun onLanguageCancelled(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    fun openInstagram() {
        val url = Uri.parse("https://www.instagram.com/example.team/")
        val intent = Intent(Intent.ACTION_VIEW, url).apply {
            // Restricting the intent to the app's package makes startActivity throw
            // ActivityNotFoundException when that app is missing, which falls through to the plain
            // browser intent below with the same URL.
            setPackage("com.instagram.android")
        }

        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val browserIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://www.instagram.com/example.team/")
            )
            startActivity(browserIntent)
        }
    }
}
