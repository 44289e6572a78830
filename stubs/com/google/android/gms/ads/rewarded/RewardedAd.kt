// Stand-in for the Google Mobile Ads SDK's RewardedAd. There is no ad server here: every load fails and the ad
// stays not loaded. Only a test's own call to markLoaded() makes one ready; showing it then runs what a watched
// ad runs: opened, the reward, closed. An ad is shown once.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError

class RewardedAd(context: Context, adUnitId: String) {

    var isLoaded: Boolean = false
        private set

    fun loadAd(request: AdRequest, callback: RewardedAdLoadCallback) {
        callback.onRewardedAdFailedToLoad(LoadAdError())
    }

    fun markLoaded() {
        isLoaded = true
    }

    fun show(activity: Activity, callback: RewardedAdCallback) {
        if (!isLoaded) {
            callback.onRewardedAdFailedToShow(AdError())
            return
        }
        isLoaded = false
        callback.onRewardedAdOpened()
        callback.onUserEarnedReward(RewardItem())
        callback.onRewardedAdClosed()
    }
}
