/*
 * A list row that hosts a native ad. Construction finds the ad container and throws if the layout
 * lacks it. Binding only shows or hides that container, depending on whether an ad is present.
 */
package em

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bralerix.data.model.NativeAdItem
import com.ikeyboard.theme.love.heart.neon.R
import kd.EmbeddedAd

class NativeAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val adContainer = ViewCompat.requireViewById<FrameLayout>(view, R.id.adContainer)

    fun bind(item: NativeAdItem) = bindAd(item.ad)

    fun bindAd(ad: EmbeddedAd?) {
        // A null ad collapses the container with GONE so it takes no space; any non-null ad makes
        // it visible.
        adContainer.visibility = if (ad == null) View.GONE else View.VISIBLE
    }

    companion object {
        fun create(inflater: LayoutInflater, parent: ViewGroup) =
            NativeAdViewHolder(inflater.inflate(R.layout.native_ad_item, parent, false))

        /**
         * This overload takes its inflater from the parent's context.
         */
        fun create(parent: ViewGroup) = create(LayoutInflater.from(parent.context), parent)
    }
}
