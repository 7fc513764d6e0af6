/*
 * Callable that loads an image URL into the activity's emoticon image with Glide, center-cropped
 * with 2dp rounded corners.
 */
package app.emoticon.ui

import com.bumptech.glide.Glide
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.emoticon.ui.activity.EmoticonContentActivity
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import util.DisplayUtils

class EmoticonUrlLoader(private val activity: EmoticonContentActivity) : (String?) -> Unit {
    override fun invoke(url: String?) {
        // Null, empty and whitespace-only URLs are skipped, so the image keeps whatever it showed
        // before.
        if (!url.isNullOrBlank()) {
            // The same placeholder is shown while loading and if the request fails.
            Glide.with(activity).load(url).placeholder(R.drawable.placeholder_icon)
                .error(R.drawable.placeholder_icon).apply(
                    RequestOptions().centerCrop().transform(RoundedCorners(DisplayUtils.dpToPx(activity, 2f)))
                )
                .into(activity.binding.ivEmoticon)
        }
    }
}
