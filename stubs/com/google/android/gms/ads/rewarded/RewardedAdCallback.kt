// Stand-in for the Google Mobile Ads SDK's RewardedAdCallback: told what happens while a rewarded ad is shown.
package com.google.android.gms.ads.rewarded

import com.google.android.gms.ads.AdError

abstract class RewardedAdCallback {

    open fun onRewardedAdOpened() {
    }

    open fun onRewardedAdClosed() {
    }

    abstract fun onUserEarnedReward(reward: RewardItem)

    open fun onRewardedAdFailedToShow(adError: AdError) {
    }
}
