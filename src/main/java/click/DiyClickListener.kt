/*
 * Routes DIY taps by the id given at construction: 7 for the part-save page and 9 for the
 * preview's Next; other ids do nothing.
 */
package click

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.ikeyboard.theme.love.heart.neon.R
import com.quaberia.diy.theme.complete.DiyPartSaveActivity
import diysave.DiyPartSaveViewModel
import helper.ViewModelFactories
import jc.DiyResourceListener

class DiyClickListener(private val target: Any, private val id: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (id) {
            7 -> onPartSaveClick(target as DiyPartSaveActivity, v)
            // The DIY preview's Next: the editor walks on
            9 -> ((target as Fragment).requireActivity() as DiyResourceListener).onNextClicked()
        }
    }

    private fun onPartSaveClick(activity: DiyPartSaveActivity, v: View) {
        when (v.id) {
            // Either back control finishes saving with true; any other view on the page triggers
            // the view model's save.
            R.id.ivBack, R.id.btnBack -> activity.finishSaving(true)
            else -> ViewModelProvider(activity, ViewModelFactories.create(activity)).get(DiyPartSaveViewModel::class.java).save()
        }
    }
}
