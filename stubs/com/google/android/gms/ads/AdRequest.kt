// Stand-in for the Google Mobile Ads SDK's AdRequest: there is no ad server here, so a request carries nothing.
package com.google.android.gms.ads

class AdRequest private constructor() {

    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
