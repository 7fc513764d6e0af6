/*
 * Handles taps on the subscribe page: close finishes the activity, continue starts a purchase
 * through SubscribeViewModel, and the policy text opens the policy URL with ACTION_VIEW.
 */
package click

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.ikeyboard.theme.love.heart.neon.R
import com.kk.subscribe.ui.SubscribeActivity
import helper.ViewModelFactories
import repository.ContentApi
import viewmodel.SubscribeViewModel

// Click dispatcher that drops a second tap within half a second; id 2: the subscribe page
class DebouncedClickListener(private val target: Any, private val id: Int) : View.OnClickListener {
    private var lastClick = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        // A lastClick of 0 means no tap yet; with taps at 1000, 1300 and 1600 ms, the second is
        // dropped and the third passes, since only taps that pass update lastClick.
        if (lastClick != 0L && now - lastClick < 500) return
        lastClick = now
        // Cast happens whatever the id, so target must be a SubscribeActivity.
        val activity = target as SubscribeActivity
        when (v.id) {
            R.id.closeIV -> activity.finish()
            R.id.continueLayout ->
                ViewModelProvider(activity, ViewModelFactories.create(activity))[SubscribeViewModel::class.java].purchase(activity)
            R.id.tvPolicy -> activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ContentApi.url("subscribe/policy.html"))))
        }
    }
}
