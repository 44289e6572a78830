// Stand-in for the Google Mobile Ads SDK's MobileAds: with no ad server there is nothing to initialise.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {

    @JvmStatic
    fun initialize(context: Context) {
    }
}
