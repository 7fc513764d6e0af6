/*
 * Function object that passes a tapped style to AiChooseStyleViewModel.select, fetching the
 * activity's view model on each call.
 */
package callback

import androidx.lifecycle.ViewModelProvider
import com.quaberia.diy.theme.ai.AiChooseStyleActivity
import model.AiStyleItem
import viewmodel.AiChooseStyleViewModel

class AiStyleItemCallback(private val activity: AiChooseStyleActivity) : (AiStyleItem) -> Unit {
    override fun invoke(item: AiStyleItem) = ViewModelProvider(activity)[AiChooseStyleViewModel::class.java].select(item)
}
