/*
 * Loads an AppLovin MAX native ad for one ad unit. It looks up the unit's style config in
 * AdStyleRegistry, falling back to the "200" entry, and builds a MaxNativeAdViewBinder from fixed
 * view ids plus the style's layout and media container ids. It then creates the ad view and loader
 * on the application context and starts loading, with NativeAdListener receiving the loader's
 * callbacks.
 */
package app.ads

import android.app.Activity
import android.util.Log
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.ikeyboard.theme.love.heart.neon.R
import com.kk.adpack.config.AdUnit
import app.config.AppConfig
import app.ads.listener.AdUnitListener
import app.ads.registry.AdStyleRegistry
import app.ads.style.AdViewBinding

class MaxNativeAdController(oid: String, adUnit: AdUnit, adUnitListener: AdUnitListener) : AdController(oid, adUnit, adUnitListener) {
    override fun loadNativeAd(activity: Activity) {
        // The style is turned into a string because the registry is keyed by strings.
        val adStyle = adUnit.style.toString()
        val styles = AdStyleRegistry.styles
        // Unknown styles fall back to style "200"
        val adStyleConfig = styles[if (!styles.containsKey(adStyle)) "200" else adStyle]
        if (AppConfig.isDebug) {
            Log.i(AppConfig.TAG, "MAXNativeLoader oid = $oid , adStyle: ${adUnit.style}")
        }
        // This is null only when neither the unit's style nor "200" is registered. In that case it
        // logs an error and returns without loading.
        if (adStyleConfig == null) {
            logError("Max: $oid, options must be configured")
            return
        }
        val viewBinding: AdViewBinding = adStyleConfig.viewBinding
        val binder: MaxNativeAdViewBinder = MaxNativeAdViewBinder.Builder(viewBinding.layoutId)
            .setTitleTextViewId(R.id.adHeadline)
            .setBodyTextViewId(R.id.adBody)
            .setIconImageViewId(R.id.adIcon)
            .setMediaContentViewGroupId(viewBinding.mediaContentId)
            .setCallToActionButtonId(R.id.adCta)
            .setAdvertiserTextViewId(-1)
            .setOptionsContentViewGroupId(-1)
            .build()
        val maxNativeAdView = com.applovin.mediation.nativeAds.MaxNativeAdView(binder, activity.applicationContext)
        // adUnit.value is passed as the MAX ad unit id. Using applicationContext for the view and
        // loader avoids holding the activity.
        val maxNativeAdLoader = com.applovin.mediation.nativeAds.MaxNativeAdLoader(adUnit.value, activity.applicationContext)
        // The listener gets both the loader and this controller.
        maxNativeAdLoader.setNativeAdListener(NativeAdListener(maxNativeAdLoader, this))
        maxNativeAdLoader.loadAd(maxNativeAdView)
    }
}
