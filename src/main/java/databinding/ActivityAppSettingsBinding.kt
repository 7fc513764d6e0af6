/*
 * Holds the app settings screen's root, list and toolbar, and returns the root as a LinearLayout.
 */
package databinding

import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class ActivityAppSettingsBinding(
    private val rootView: LinearLayout,
    val recyclerList1: RecyclerView,
    val toolBar: Toolbar,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView
}
