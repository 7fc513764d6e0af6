/*
 * load sets LOADING, fetches emoticon/<key>.json on IO, then fills the title, icon and emoticon
 * LiveData. It ends with EMPTY, COMPLETE or ERROR and sets dataError to match.
 */
package app.emoticon

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.ikeyboard.theme.love.heart.neon.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import repository.ContentApi
import state.LoadState

/**
 * Every field is nullable with a null default, so fields missing from the JSON stay null instead
 * of failing the parse.
 */
class EmoticonGroup(val title: String? = null, val iconUrl: String? = null, val emoticons: List<String>? = null)

// One text-face group from the content server
class EmoticonViewModel : ViewModel() {
    private val state = MutableLiveData<LoadState>()
    val loadState: LiveData<LoadState> = state
    val title = MutableLiveData<String>()
    val iconRes = MutableLiveData<Int?>()
    val iconUrl = MutableLiveData<String?>()
    val emoticons = MutableLiveData<ArrayList<String>>()
    val dataError = MutableLiveData<Boolean>()

    fun load(key: String) {
        state.value = LoadState.LOADING
        viewModelScope.launch {
            // runCatching turns any fetch or parse failure into null, so no exception leaves the
            // coroutine.
            val group = runCatching {
                withContext(Dispatchers.IO) {
                    ContentApi.get<EmoticonGroup>("emoticon/$key.json", object : TypeToken<EmoticonGroup>() {}.type)
                }
            }.getOrNull()
            // dataError is set before loadState, so it is already current when loadState changes.
            dataError.value = group == null
            if (group == null) {
                state.value = LoadState.ERROR
                return@launch
            }
            // A null title leaves the previous title in place.
            group.title?.let { title.value = it }
            // Only one of the two icon values is set. A null or blank URL posts the default
            // drawable and leaves iconUrl as it was; otherwise iconUrl changes and iconRes keeps
            // its old value.
            if (group.iconUrl.isNullOrBlank()) iconRes.value = R.drawable.ic_emoticon_default else iconUrl.value = group.iconUrl
            // Null emoticons become an empty list, so 0 entries give EMPTY and e.g. 5 give
            // COMPLETE.
            val list = ArrayList(group.emoticons.orEmpty())
            emoticons.value = list
            state.value = if (list.isEmpty()) LoadState.EMPTY else LoadState.COMPLETE
        }
    }
}
