/*
 * Holds the theme being built in customTheme and the locks of the picked parts in lockGroup. Each
 * setter writes its value and sets hasChanges. Most setters also post to a LiveData that the
 * preview observes. A new background is decoded into imageBitmap, and a blurred copy goes into
 * adjustImageBitmap, so that setBlur always blurs again from the unblurred original. The setters
 * assign LiveData.value, so they must run on the main thread.
 */
package jc

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bralerix.model.CustomTheme2
import com.kika.kikaguide.moduleBussiness.Lock
import com.quaberia.diy.theme.complete.model.DiyCompleteTheme
import com.quaberia.diy.theme.complete.model.LockGroup
import com.quaberia.diy.theme.res.font.model.DiyFontInfoItem

// The DIY editor's state, shared by the editor and its preview
class DiyViewModel(application: Application) : AndroidViewModel(application) {
    val customTheme = CustomTheme2()
    val theme = DiyCompleteTheme()
    val lockGroup = LockGroup()
    val stateLiveData = MutableLiveData<Boolean>()
    val buttonChanged = MutableLiveData<Boolean>()
    val effectChanged = MutableLiveData<Boolean>()
    /**
     * A read-only view of buttonChanged, not a separate stream; buttonEffectChanged does the same
     * for effectChanged.
     */
    val keyBorderChanged: LiveData<Boolean> get() = buttonChanged
    val buttonEffectChanged: LiveData<Boolean> get() = effectChanged
    val keyBorderOpacityChanged = MutableLiveData<Int>()
    val textColorChanged = MutableLiveData<Int>()
    val textAlphaChanged = MutableLiveData<Int>()
    val textFontChanged = MutableLiveData<Boolean>()
    val kbBackground = MutableLiveData<Bitmap?>()
    /**
     * Keyed by tab index; a tab with no entry counts as unfinished.
     */
    val tabFinishMap = mutableMapOf<Int, Boolean>()
    var hasChanges = false
    var currentPosition = 0
    /**
     * The decoded background before blurring; setBlur needs it to apply a new radius.
     */
    var imageBitmap: Bitmap? = null
    /**
     * The blurred copy, or null when the blur is 0 or less; in that case the original is shown.
     */
    var adjustImageBitmap: Bitmap? = null

    // The preview's editor follows the tab: 0 blur, 1 button alpha, 2 sound, 3 font colour, 4 none
    val editType get() = currentPosition

    fun refresh() {
        stateLiveData.value = hasChanges
    }

    /**
     * Example: with count 5 and tabs 0 and 1 marked true, this returns 2; with every tab marked
     * true, it returns -1.
     */
    fun nextUnfinishedTab(count: Int) = (0 until count).firstOrNull { tabFinishMap[it] != true } ?: -1

    /**
     * A null font clears the font name and path and passes a null lock. With notify false, the
     * preview is not told.
     */
    fun setFont(font: DiyFontInfoItem?, notify: Boolean) {
        customTheme.fontName = font?.title
        customTheme.fontPath = font?.fontPath
        lockGroup.setFontLock(font?.lock)
        hasChanges = true
        if (notify) textFontChanged.value = true
    }

    fun setBackground(uri: Uri?, downloadUrl: String?, notify: Boolean, hasPreview: Boolean, lock: Lock?) {
        // A null URI or a failed decode returns here before any state changes; openInputStream
        // returning null throws.
        val bitmap = uri?.let { app.contentResolver.openInputStream(it)!!.use { input -> BitmapFactory.decodeStream(input) } } ?: return
        customTheme.originalImagePath = uri.path
        lockGroup.setBackgroundLock(lock)
        hasChanges = true
        imageBitmap = bitmap
        // Uses the stored blur value, so a new background keeps the radius the user already chose.
        adjustImageBitmap = blur(bitmap, customTheme.blur)
        if (notify) kbBackground.value = adjustImageBitmap ?: bitmap
    }

    fun setBlur(blur: Int) {
        customTheme.blur = blur
        hasChanges = true
        // With no background yet, the blur is still saved, but the preview gets no update.
        val bitmap = imageBitmap ?: return
        adjustImageBitmap = blur(bitmap, blur)
        kbBackground.value = adjustImageBitmap ?: bitmap
    }

    fun setKeyBorderOpacity(opacity: Int) {
        customTheme.keyBorderOpacity = opacity
        hasChanges = true
        keyBorderOpacityChanged.value = opacity
    }

    fun setTextColor(color: Int) {
        customTheme.textColor = color
        hasChanges = true
        textColorChanged.value = color
    }

    fun setTextAlpha(alpha: Int) {
        customTheme.textAlpha = alpha
        hasChanges = true
        textAlphaChanged.value = alpha
    }

    private val app get() = getApplication<Application>()

    // Scaling down and back up softens the image by the blur radius
    private fun blur(bitmap: Bitmap, radius: Int): Bitmap? {
        if (radius <= 0) return null
        val small = Bitmap.createScaledBitmap(bitmap, maxOf(1, bitmap.width / (radius + 1)), maxOf(1, bitmap.height / (radius + 1)), true)
        return Bitmap.createScaledBitmap(small, bitmap.width, bitmap.height, true)
    }
}
