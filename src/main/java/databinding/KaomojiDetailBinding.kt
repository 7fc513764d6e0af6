/*
 * Inflates the kaomoji detail layout and binds its ad container, action controls, resource list,
 * title and status view. inflate finds every view by id at once and wraps the progress include in
 * LayoutBritenixProgressBinding, so a missing id fails during inflation.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bralerix.plugin.ad.AdContainerView
import com.bralerix.ui.weiget.StatusPageView
import com.ikeyboard.theme.love.heart.neon.R

class KaomojiDetailBinding(
    private val rootView: LinearLayout,
    val adContainer: AdContainerView,
    val btnApply: View,
    val btnDownload: View,
    val btnUnlock: View,
    val flContentLayout: View,
    val imgBack: ImageView,
    val imgShare: TextView,
    val progressBar: LayoutBritenixProgressBinding,
    val rvResList: RecyclerView,
    val tvResTitle: TextView,
    val viewDetailStatus: StatusPageView,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): KaomojiDetailBinding {
            // With no parent the root's layout_ attributes are dropped, so whoever adds this view
            // supplies its LayoutParams.
            val root = inflater.inflate(R.layout.kaomoji_detail, null, false) as LinearLayout
            return KaomojiDetailBinding(
                root,
                ViewCompat.requireViewById(root, R.id.adContainer),
                ViewCompat.requireViewById(root, R.id.btnApply),
                ViewCompat.requireViewById(root, R.id.btnDownload),
                ViewCompat.requireViewById(root, R.id.btnUnlock),
                ViewCompat.requireViewById(root, R.id.flContentLayout),
                ViewCompat.requireViewById(root, R.id.imgBack),
                ViewCompat.requireViewById(root, R.id.imgShare),
                LayoutBritenixProgressBinding.bind(ViewCompat.requireViewById(root, R.id.progressBar)),
                ViewCompat.requireViewById(root, R.id.rvResList),
                ViewCompat.requireViewById(root, R.id.tvResTitle),
                ViewCompat.requireViewById(root, R.id.viewDetailStatus),
            )
        }
    }
}
