/*
 * Wraps WallpaperDetailFragment, which receives all the launch extras, and shows
 * UnlockWallpaperDialog for the previewed wallpaper whenever UnlockViewModel asks for it.
 */
package com.bralerix.ui.wallpaper.detail

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import base.BindingActivity
import com.bralerix.data.model.wallpaper.Wallpaper
import com.bralerix.ui.detail.UnlockWallpaperDialog
import com.ikeyboard.theme.love.heart.neon.R
import databinding.ActivityWallpaperDetailBinding
import event.EventObserver
import unlock.UnlockViewModel
import wallpaper.detail.WallpaperDetailFragment

class WallpaperDetailNewActivity : BindingActivity<ActivityWallpaperDetailBinding>() {

    var applied = false
    private val unlockViewModel: UnlockViewModel by viewModels()

    override fun inflateBinding() = ActivityWallpaperDetailBinding.inflate(layoutInflater)

    override fun initViews() {
        // This runs only on first creation; after re-creation the fragment manager restores the
        // fragment, and adding it again would stack a second copy.
        if (supportFragmentManager.findFragmentById(R.id.detailContainer) == null) {
            // Passing intent.extras hands extra_preview_wallpaper and page_name to the fragment as
            // its arguments.
            supportFragmentManager.beginTransaction()
                .add(R.id.detailContainer, WallpaperDetailFragment().apply { arguments = intent.extras })
                .commit()
        }
    }

    override fun setupObservers() {
        unlockViewModel.dialogRequest.observe(this, EventObserver {
            // showNow adds the dialog synchronously, so it is added before the view model is told
            // that it was shown.
            UnlockWallpaperDialog.newInstance(intent.getParcelableExtra(EXTRA_PREVIEW_WALLPAPER), false)
                .showNow(supportFragmentManager, "unlock")
            unlockViewModel.onUnlockDialogShown()
        })
    }

    companion object {
        private const val EXTRA_PREVIEW_WALLPAPER = "extra_preview_wallpaper"

        fun start(context: Context, wallpaper: Wallpaper, pageName: String) {
            context.startActivity(
                Intent(context, WallpaperDetailNewActivity::class.java)
                    .putExtra(EXTRA_PREVIEW_WALLPAPER, wallpaper)
                    .putExtra("page_name", pageName)
            )
        }
    }
}
