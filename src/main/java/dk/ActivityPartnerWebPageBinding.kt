/*
 * Holds the partner web page's views under a RelativeLayout root, all passed in by the caller: a
 * back icon, a finish row, a name text, a ProgressBar, a countdown text and a
 * LollipopFixedWebView.
 */
package dk

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewbinding.ViewBinding
import com.bralerix.widget.LollipopFixedWebView

class ActivityPartnerWebPageBinding(
    private val rootView: RelativeLayout,
    val ivBack: ImageView,
    val llGalvedexFinish: LinearLayoutCompat,
    val name: TextView,
    val progressBar: ProgressBar,
    val tvCountDown: AppCompatTextView,
    val webView: LollipopFixedWebView
) : ViewBinding {

    override fun getRoot(): RelativeLayout = rootView
}
