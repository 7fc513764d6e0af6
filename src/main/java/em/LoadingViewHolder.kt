/*
 * Holds a load-more row and keeps its binding, so callers can reach the progress bar.
 */
package em

import androidx.recyclerview.widget.RecyclerView
import dk.LoadMoreBinding

class LoadingViewHolder(val binding: LoadMoreBinding) : RecyclerView.ViewHolder(binding.root)
