/*
 * View binding for the puzzle wallpaper screen: inflate creates the activity_puzzle_wallpaper
 * layout unattached and fetches the ad container, the close and save views and the maker view by
 * id. getRoot returns the root for the caller to add.
 */
package com.ikeyboard.theme.love.heart.neon.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.bralerix.ui.maker.PuzzleMakerView
import com.ikeyboard.theme.love.heart.neon.R

class ActivityPuzzleWallpaperBinding(
    private val rootView: ConstraintLayout,
    val adContainer: FrameLayout,
    val ivClose: View,
    val makerView: PuzzleMakerView,
    val tvSave: View,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * Lets Java call inflate on the class itself.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityPuzzleWallpaperBinding {
            val root = inflater.inflate(R.layout.activity_puzzle_wallpaper, null, false) as ConstraintLayout
            // Each lookup throws if its id is missing from the layout.
            return ActivityPuzzleWallpaperBinding(
                root,
                ViewCompat.requireViewById(root, R.id.adContainer),
                ViewCompat.requireViewById(root, R.id.ivClose),
                ViewCompat.requireViewById(root, R.id.makerView),
                ViewCompat.requireViewById(root, R.id.tvSave),
            )
        }
    }
}
