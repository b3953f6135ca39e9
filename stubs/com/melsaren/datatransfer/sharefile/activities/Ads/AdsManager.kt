/*
 * Stand-in for the app's ad manager (AdMob and Facebook ads), which is not part of this source.
 * Ad services are not rebuilt here: every call is accepted and shows no ad, so each screen runs.
 */
package com.melsaren.datatransfer.sharefile.activities.Ads

import android.content.Context
import android.widget.FrameLayout

class AdsManager {
    companion object {
        private val instance = AdsManager()
        fun getInstance(): AdsManager = instance
    }

    fun initializationOfSdkForAdmobAD(ctx: Context) {}
    fun loadAdmobInterstitial(ctx: Context) {}
    fun loadFacebookInterstitial(ctx: Context) {}
    fun showFacebookInterstitial(ctx: Context) {}
    fun showAdmobInterstitial(ctx: Context) {}
    fun showFacebookNativeAd(ctx: Context, container: FrameLayout, layout: Int) {}
    fun showAdmobNative(ctx: Context, container: FrameLayout, layout: Int) {}
    fun showFacebookSmartBanner(ctx: Context, container: FrameLayout) {}
    fun showAdmobBanner(ctx: Context, container: FrameLayout) {}
}
