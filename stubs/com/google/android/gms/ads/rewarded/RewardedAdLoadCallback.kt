// Stand-in for the Google Mobile Ads SDK's RewardedAdLoadCallback: told whether a rewarded ad loaded.
package com.google.android.gms.ads.rewarded

import com.google.android.gms.ads.LoadAdError

abstract class RewardedAdLoadCallback {

    open fun onRewardedAdLoaded() {
    }

    open fun onRewardedAdFailedToLoad(adError: LoadAdError) {
    }
}
