// Stand-in for the sticker unlock ad preloader: nothing is served.
package com.bralerix.ui.detail

object StickerUnlockAdManager {
    fun startLoadAd() {}
}
