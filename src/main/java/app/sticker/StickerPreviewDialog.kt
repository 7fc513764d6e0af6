/*
 * Dialog that loads the url given to newInstance into its root view with Glide, showing the
 * default item colour until the image arrives.
 */
package app.sticker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.ikeyboard.theme.love.heart.neon.R

// Shows a sticker's full image
class StickerPreviewDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_sticker_preview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The layout's root must be an ImageView. The dialog must also be built through
        // newInstance, or requireArguments throws.
        Glide.with(this).load(requireArguments().getString("url"))
            .placeholder(R.color.item_default_background)
            .into(view as ImageView)
    }

    companion object {
        fun newInstance(url: String?) = StickerPreviewDialog().apply { arguments = bundleOf("url" to url) }
    }
}
