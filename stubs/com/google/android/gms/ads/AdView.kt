// Stand-in for the Google Mobile Ads SDK's banner AdView: an empty view that loads nothing, as there is no ad server here.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    fun loadAd(request: AdRequest) {
    }
}
