/*
 * Base for binders that keep their own list of items. Subclasses create and fill holders, and bind
 * looks up the item at a position and passes it to onBindView.
 */
package adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseItemBinder<T, VH : RecyclerView.ViewHolder> {
    private val data = arrayListOf<T>()

    abstract fun createHolder(parent: ViewGroup): VH

    abstract fun onBindView(holder: VH, data: T)

    /**
     * Replaces the contents with a copy of the list, so later changes to the caller's list do not
     * show here.
     */
    fun setData(list: List<T>) {
        data.clear()
        data.addAll(list)
    }

    fun getDataCount(): Int = data.size

    /**
     * The cast is unchecked, so a holder of the wrong type fails only inside onBindView; position
     * must be below getDataCount().
     */
    @Suppress("UNCHECKED_CAST")
    fun bind(holder: RecyclerView.ViewHolder, position: Int) = onBindView(holder as VH, data[position])
}
