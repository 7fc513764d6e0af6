package app.ralvetra.unlock

import android.view.View

// Taps on the unlock panel's part cards, one per part
interface ItemClickListener {
    fun onKeyboardUnlockClicked(view: View)

    fun onWallpaperUnlockClicked(view: View)

    fun onFontUnlockClicked(view: View)
}
