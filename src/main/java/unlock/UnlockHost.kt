package unlock

import ad.NativeAdPlacement
import ad.RewardAdPlacement

// A page that unlocks and applies one resource for its preview list
interface UnlockHost {
    fun onPreviewText(text: String)

    fun onUnlockSuccess()

    fun setCallback(callback: UnlockCallback)

    fun onPurchaseClick()

    fun onApplyClick()

    fun getAdStyle(): RewardAdPlacement

    fun getPageStyle(): NativeAdPlacement

    fun getUnlockSuccessMessage(): String
}
