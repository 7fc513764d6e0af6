/*
 * Drives the AI style choice. loadStyles fetches the style list and sets loading and error around
 * it. select records the chosen item and asks the repository to generate from downloadUrl with
 * that item's key. previewUri holds either the source URL or the generated result.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import model.AiStyleItem
import repository.AiStyleRepository

class AiChooseStyleViewModel : ViewModel() {
    /**
     * Assigning a new source also resets the preview to it, replacing any earlier generated
     * result.
     */
    var downloadUrl: String = ""
        set(value) {
            field = value
            previewUri.value = value
        }
    val loading = MutableLiveData<Boolean>()
    val error = MutableLiveData<Boolean>()
    val styleList = MutableLiveData<List<AiStyleItem>>()
    val selectedItem = MutableLiveData<AiStyleItem?>()
    val previewUri = MutableLiveData<Any?>()

    fun loadStyles() {
        loading.value = true
        error.value = false
        viewModelScope.launch {
            // runCatching turns any failure into null, which sets error and leaves the previous
            // list in place.
            val styles = runCatching { AiStyleRepository.fetchStyles() }.getOrNull()
            loading.value = false
            if (styles == null) error.value = true else styleList.value = styles
        }
    }

    fun select(item: AiStyleItem) {
        selectedItem.value = item
        viewModelScope.launch {
            // A failed generation sets error but keeps the current preview; loading is not touched
            // during generation.
            runCatching { AiStyleRepository.generate(downloadUrl, item.key) }
                .onSuccess { previewUri.value = it }
                .onFailure { error.value = true }
        }
    }
}
