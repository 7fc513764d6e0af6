/*
 * Callable that loads a drawable resource into the activity's emoticon image with Glide,
 * center-cropped with 2dp rounded corners.
 */
package app.emoticon.ui

import com.bumptech.glide.Glide
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.emoticon.ui.activity.EmoticonContentActivity
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import util.DisplayUtils

class EmoticonIconLoader(private val activity: EmoticonContentActivity) : (Int?) -> Unit {
    override fun invoke(resId: Int?) {
        // Only an id of exactly 0 is skipped. Null still reaches Glide, so 5 loads and 0 returns
        // without touching the image.
        if (resId == null || resId != 0) {
            // The same placeholder is shown while loading and on failure.
            Glide.with(activity).load(resId).placeholder(R.drawable.placeholder_icon)
                .error(R.drawable.placeholder_icon).apply(
                    RequestOptions().centerCrop().transform(RoundedCorners(DisplayUtils.dpToPx(activity, 2f)))
                )
                .into(activity.binding.ivEmoticon)
        }
    }
}
