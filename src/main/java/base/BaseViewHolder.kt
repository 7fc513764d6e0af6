/*
 * Common abstract parent for view holders, adding nothing to RecyclerView.ViewHolder.
 */
package base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
