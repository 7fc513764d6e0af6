/*
 * Keeps the save page's preview state for one DiyTheme as LiveData. Each value is seeded from the
 * theme's custom part, with a default when that part is absent. At creation it decodes the
 * background image and the font file on the IO dispatcher, then marks loading complete.
 */
package themesave

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import state.LoadState

class DiyThemeSaveViewModel(val diyTheme: DiyTheme?) : ViewModel() {
    val customTheme = diyTheme?.customTheme
    /**
     * White when there is no custom part; the text, function key, tag, popup and icon previews all
     * start from it.
     */
    private val textColor = customTheme?.textColor ?: Color.WHITE

    val loadingState = MutableLiveData(LoadState.LOADING)
    /**
     * A locked theme starts at PURCHASE, and unlockTheme moves it to FREE.
     */
    val saveStatus = MutableLiveData(if (customTheme?.locked == true) SaveStatus.PURCHASE else SaveStatus.FREE)
    val previewOpacity = MutableLiveData(customTheme?.keyOpacity ?: 255)
    val previewBlur = MutableLiveData(customTheme?.blurRadius ?: 1f)
    val previewSound = MutableLiveData(customTheme?.soundVolume ?: 0)
    val previewTextColor = MutableLiveData(textColor)
    val previewFunctionKeys = MutableLiveData(textColor)
    val previewKeyTags = MutableLiveData(textColor)
    val previewTexts = MutableLiveData<Typeface>()
    val previewPopup = MutableLiveData(textColor)
    val previewIcons = MutableLiveData(textColor)
    /**
     * Blur and key opacity as one pair, defaulting to 1f and 255.
     */
    val previewSeekBars = MutableLiveData((customTheme?.blurRadius ?: 1f) to (customTheme?.keyOpacity ?: 255))
    val previewMaterial = MutableLiveData<Bitmap?>()
    val applyRequested = MutableLiveData(false)

    init {
        viewModelScope.launch {
            // A null image path leaves the material null; the two loads run one after the other.
            previewMaterial.value = withContext(Dispatchers.IO) { customTheme?.imagePath?.let(BitmapFactory::decodeFile) }
            // A missing font path falls back to Typeface.DEFAULT; the state turns COMPLETE only
            // after both loads.
            previewTexts.value = withContext(Dispatchers.IO) { customTheme?.fontPath?.let(Typeface::createFromFile) ?: Typeface.DEFAULT }
            loadingState.value = LoadState.COMPLETE
        }
    }

    fun unlockTheme() {
        // Sets locked on the custom part object this view model holds; nothing is written to
        // storage here.
        customTheme?.locked = false
        saveStatus.value = SaveStatus.FREE
    }
}
