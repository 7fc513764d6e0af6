package click

import android.view.View
import androidx.fragment.app.Fragment
import jc.DiyResourceListener

class DiyPreviewClickListener(private val target: Any, private val id: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (id) {
            // The DIY preview's preview button: back to the editor's tabs
            4 -> ((target as Fragment).requireActivity() as DiyResourceListener).hidePreviewIfShown()
        }
    }
}
