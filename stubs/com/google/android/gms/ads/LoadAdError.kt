// Stand-in for the Google Mobile Ads SDK's LoadAdError: the error an ad load reports.
package com.google.android.gms.ads

class LoadAdError : AdError()
