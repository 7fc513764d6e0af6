package unlock

import ad.AdConfig
import ad.AdLoader

// A font page that unlocks and applies its font
interface DetailContract {
    fun onUnlock()

    fun onApplyClick()

    fun setListener(listener: FontDetailListener?)

    fun getAdConfig(): AdConfig

    fun getUnlockSuccessText(): String

    fun getTrackConfig(): AdLoader

    fun showAd()

    fun onTextReceived(text: String?)
}
