/*
 * On creation it loads the rows on the main dispatcher with SettingsItemsLoader, which is handed
 * this view model, and publishes them through changeList, whose type also allows null; extraItem
 * is a separate slot.
 */
package app.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettingsViewModel(application: Application) : AndroidViewModel(application) {

    val changeListData = MutableLiveData<List<SettingsItem>?>()
    val changeList: LiveData<List<SettingsItem>?> = changeListData
    var extraItem: SettingsItem? = null

    init {
        viewModelScope.launch(Dispatchers.Main) {
            changeListData.value = SettingsItemsLoader(this@SettingsViewModel).loadItems()
        }
    }
}
