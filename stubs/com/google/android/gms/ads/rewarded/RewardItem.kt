// Stand-in for the Google Mobile Ads SDK's RewardItem: the reward a watched rewarded ad grants.
package com.google.android.gms.ads.rewarded

class RewardItem
