package xo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bralerix.data.model.ThemePageItem
import com.bumptech.glide.Glide
import com.ikeyboard.theme.love.heart.neon.R

class MoreAppsViewHolder(view: View, private val onClick: (ThemePageItem) -> Unit) : RecyclerView.ViewHolder(view) {
    private val ivThumb = ViewCompat.requireViewById<ImageView>(view, R.id.ivThumb)
    private val tvName = ViewCompat.requireViewById<TextView>(view, R.id.tvName)

    fun bind(item: ThemePageItem) {
        Glide.with(ivThumb).load(item.pageItem.thumbUrl).placeholder(R.drawable.promotion_theme_placeholder).into(ivThumb)
        tvName.text = item.pageItem.name
        itemView.setOnClickListener { onClick(item) }
    }

    companion object {
        fun create(inflater: LayoutInflater, parent: ViewGroup, onClick: (ThemePageItem) -> Unit) =
            MoreAppsViewHolder(inflater.inflate(R.layout.more_apps_item_no_title, parent, false), onClick)
    }
}
