package app.adapter

import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils

/**
 * Passes an adapter to advrecyclerview's WrapperAdapterUtils.releaseAll, which releases it
 * together with the adapters it wraps.
 */
object AdapterUtils {
    fun release(adapter: RecyclerView.Adapter<*>) {
        WrapperAdapterUtils.releaseAll(adapter)
    }
}
