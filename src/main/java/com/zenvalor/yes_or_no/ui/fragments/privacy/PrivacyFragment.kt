/*
 * Shows either the privacy policy or the terms and conditions in a WebView, chosen by the
 * is_privacy argument. initViews wires the back button, reads the chosen raw HTML resource into a
 * string and loads it into the WebView. Views are found through a per-fragment cache, which is
 * emptied when the view is destroyed.
 */
package com.zenvalor.yes_or_no.ui.fragments.privacy

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import audio.AudioViewModel
import app.base.BaseFragment
import com.zenvalor.yes_or_no.R
import com.zenvalor.yes_or_no.utils.extentions.setOnClick
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.LinkedHashMap
import theme.ThemeViewModel
import viewmodel.getSharedViewModel
import viewmodel.getViewModel
import ids.ViewIds

class PrivacyFragment : BaseFragment<ThemeViewModel>() {

    override val layoutId = R.layout.fragment_privacy

    override val viewModel: ThemeViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(ThemeViewModel::class, null, null)
    }

    private val sharedViewModel: AudioViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel(AudioViewModel::class, null, null)
    }

    /**
     * A missing key reads as false, so the terms are shown. requireArguments throws if the
     * fragment has no arguments.
     */
    private val isPrivacy: Boolean
        get() = requireArguments().getBoolean("is_privacy")

    override fun initViews() {
        (findViewCached(ViewIds.ivBack) as ImageView).setOnClick { activity?.onBackPressed() }

        val html = readRawResource(if (isPrivacy) R.raw.privacy_policy else R.raw.terms_and_conditions)
        (findViewCached(ViewIds.wvPolicy) as WebView).loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }

    /**
     * Copies the resource one byte at a time until read returns -1. On IOException the bytes read
     * so far, possibly none, are still returned as a string.
     */
    private fun readRawResource(resId: Int): String {
        val inputStream = resources.openRawResource(resId)
        val outputStream = ByteArrayOutputStream()
        try {
            var data = inputStream.read()
            while (data != -1) {
                outputStream.write(data)
                data = inputStream.read()
            }
            inputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return outputStream.toString()
    }

    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun clearViewCache() = viewCache.clear()

    /**
     * Caches only views that were found, so a miss is looked up again on the next call. Returns
     * null when the fragment has no view yet or no longer has one.
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            val rootView = this.view
            if (rootView != null) {
                view = rootView.findViewById(id)
                if (view != null) {
                    viewCache[id] = view
                    return view
                }
            }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
