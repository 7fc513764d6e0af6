/*
 * Copies a Diy theme, keeping only the parts listed in its unlockedTypes, and saves the copy with
 * a background bitmap. save reads the item from DataHolder, builds and stores the copy inside a
 * coroutine, and reports through five LiveData fields. Success posts the theme, COMPLETE and true;
 * failure posts false progress and ERROR.
 */
package diysave

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.model.CustomTheme2
import com.quaberia.diy.theme.complete.DiyCompleteViewModel
import com.quaberia.diy.theme.complete.model.DiyCompleteTheme
import holder.DataHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import state.LoadState
import themedata.LocalThemeManager

// Saves the parts of the stored DIY theme that are unlocked; the others keep their defaults
class DiyPartSaveViewModel : ViewModel() {
    val saveState = MutableLiveData<Boolean>()
    val themeState = MutableLiveData<CustomTheme2>()
    val progressState = MutableLiveData<Boolean>()
    val savedItem = MutableLiveData<CustomTheme2>()
    val status = MutableLiveData<LoadState>()

    fun save() {
        val item = DataHolder.get<DiyCompleteTheme>(DiyCompleteViewModel.KEY_SAVE_PART, null, false)
        progressState.value = true
        status.value = LoadState.LOADING
        viewModelScope.launch {
            runCatching {
                // unlockedTypes is a comma list of part codes. For example, "0,3" keeps the
                // background and the text settings, and null keeps no parts.
                val kept = item!!.unlockedTypes.orEmpty().split(",").toSet()
                // A null item or theme throws inside runCatching, so it ends in the failure branch
                // instead of crashing.
                val theme = partTheme(item.theme!!, kept)
                val background = if ("0" in kept) item.adjustImageBitmap ?: item.imageBitmap else item.defaultImageBitmap
                // The disk save runs on the IO dispatcher. viewModelScope resumes on the main
                // thread, so the LiveData .value writes below are allowed.
                withContext(Dispatchers.IO) { LocalThemeManager.Holder.instance.saveCustomTheme(theme, background) }
                theme
            }.onSuccess {
                savedItem.value = it
                themeState.value = it
                status.value = LoadState.COMPLETE
                saveState.value = true
            }.onFailure {
                progressState.value = false
                status.value = LoadState.ERROR
            }
        }
    }

    /**
     * Starts from a fresh CustomTheme2 and always copies key and name; parts not in kept keep the
     * new object's defaults. Codes: 0 image and blur, 1 key border, 2 sound, 3 text and font, 4
     * button effect.
     */
    private fun partTheme(theme: CustomTheme2, kept: Set<String>) = CustomTheme2().apply {
        key = theme.key
        name = theme.name
        if ("0" in kept) {
            originalImagePath = theme.originalImagePath
            blur = theme.blur
        }
        if ("1" in kept) {
            setKeyBorderStyle(theme.keyBorderStyle, theme.buttonInfo)
            keyBorderOpacity = theme.keyBorderOpacity
        }
        if ("2" in kept) theme.sound?.let { setSound(it) }
        if ("3" in kept) {
            textColor = theme.textColor
            textAlpha = theme.textAlpha
            fontName = theme.fontName
            fontPath = theme.fontPath
        }
        if ("4" in kept) theme.buttonEffect?.let { setButtonEffect(it) }
    }
}
