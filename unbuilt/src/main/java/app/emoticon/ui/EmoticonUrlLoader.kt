package app.emoticon.ui

import com.bumptech.glide.Glide
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.emoticon.ui.activity.EmoticonContentActivity
import display.DisplayUtils
import imagetransform.CornerTransformation
import s1.h_2

class EmoticonUrlLoader(private val activity: EmoticonContentActivity) : (String?) -> Unit {
    override fun invoke(url: String?) {
        // Null, empty or blank URLs are skipped, leaving ivEmoticon unchanged. Corners round at
        // 2dp, converted to pixels.
        if (!url.isNullOrBlank()) {
            Glide.with(activity).load(url).x(R.drawable.placeholder_icon)
                .k(R.drawable.placeholder_icon).apply(
                    h_2().d().E(CornerTransformation(DisplayUtils.dpToPx(activity, 2f)))
                )
                .into(activity.binding.ivEmoticon)
        }
    }
}
