/*
 * Holds the two views of an app settings row, an icon image and a name text, under a
 * RelativeLayout root.
 */
package databinding

import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding

class ItemAppSettingsBinding(
    private val rootView: RelativeLayout,
    val iconIV: AppCompatImageView,
    val nameTV: AppCompatTextView,
) : ViewBinding {

    override fun getRoot(): RelativeLayout = rootView
}
