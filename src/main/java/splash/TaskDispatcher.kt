/*
 * Routes a posted Runnable to one of several unrelated actions: id selects the branch, and target
 * is cast to the type that branch expects, so an id paired with the wrong target throws
 * ClassCastException. Branches 0 to 3 act on screens, while 4, 5 and every other id, negative ones
 * included, hand target to the static execute of DelayedTask, DelayedJob or PendingRunner.
 */
package splash

import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.viewModelScope
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.ui.push.PushActivity
import wallpaper.detail.WallpaperDetailFragment
import home.HomeFragment
import kotlinx.coroutines.launch
import runner.PendingRunner
import scheduler.DelayedJob
import scheduler.DelayedTask

/**
 * A Runnable that performs one of several posted tasks on [target],
 * chosen by [id].
 */
class TaskDispatcher(val target: Any, val id: Int) : Runnable {

    override fun run() {
        when (id) {
            0 -> {
                (target as SplashFragment).apply {
                    // Completes a navigation that navigateNext(false) put off while the app was
                    // paused or stopped.
                    if (pendingFinish) {
                        navigateNext(false)
                    }
                }
            }

            1 -> {
                (target as HomeFragment).apply {
                    refreshIb?.startLoading()
                    if (!viewModel.isLoadingPage && !viewModel.isLoadingMore && viewModel.hasMore) {
                        // The flag is set before launching so a second run before loadMore starts
                        // cannot load twice.
                        viewModel.isLoadingMore = true
                        viewModel.viewModelScope.launch {
                            viewModel.loadMore()
                        }
                    }
                }
            }

            2 -> {
                (target as PushActivity).apply {
                    if (!isFinishing) {
                        val phoneView = binding!!.phoneView
                        val maxHeight = phoneView.resources.getDimensionPixelSize(R.dimen.phone_frame_height)
                        if (phoneView.height > maxHeight) {
                            val params = phoneView.layoutParams as LinearLayout.LayoutParams
                            // Weight 0 makes LinearLayout use the fixed height, so a weighted
                            // height of 900 px with a 700 px limit becomes 700 px.
                            params.weight = 0f
                            params.height = maxHeight
                            phoneView.layoutParams = params
                        }
                    }
                }
            }

            3 -> {
                (target as WallpaperDetailFragment).apply {
                    binding?.adLayout?.visibility = View.GONE
                }
            }

            4 -> {
                DelayedTask.execute(target as DelayedTask)
            }

            5 -> {
                DelayedJob.execute(target as DelayedJob)
            }

            else -> {
                PendingRunner.execute(target as PendingRunner)
            }
        }
    }
}
