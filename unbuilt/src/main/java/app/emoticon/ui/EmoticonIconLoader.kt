package app.emoticon.ui

import com.bumptech.glide.Glide
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.emoticon.ui.activity.EmoticonContentActivity
import display.DisplayUtils
import imagetransform.CornerTransformation
import s1.h_2

class EmoticonIconLoader(private val activity: EmoticonContentActivity) : (Int?) -> Unit {
    override fun invoke(resId: Int?) {
        // Runs when resId is null or nonzero; only 0 skips the load and leaves ivEmoticon as it
        // was.
        if (resId == null || resId != 0) {
            Glide.with(activity).load(resId).x(R.drawable.placeholder_icon)
                .k(R.drawable.placeholder_icon).apply(
                    h_2().d().E(CornerTransformation(DisplayUtils.dpToPx(activity, 2f)))
                )
                .into(activity.binding.ivEmoticon)
        }
    }
}
