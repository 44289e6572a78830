// Stand-in for the Google Mobile Ads SDK's AdError: why an ad could not be loaded or shown.
package com.google.android.gms.ads

open class AdError
