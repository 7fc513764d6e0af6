package coolfontcore

import androidx.recyclerview.widget.GridLayoutManager
import com.bralerix.zallerio.ZalleRioDetailActivity
import preview.PreviewLetterItem

// Letters take one of the grid's 7 spans, the sample line and the button a whole row
class PreviewSpanSizeLookup(private val activity: ZalleRioDetailActivity) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int) = if (activity.previewAdapter.items[position] is PreviewLetterItem) 1 else 7
}
