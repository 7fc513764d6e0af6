/*
 * Observers for the DIY theme save page: each takes one value from the page's view model and
 * applies it to the activity's keyboard preview holder or its save buttons. Colours go to groups
 * of keys, tags, icons or the popup text, and a typeface goes to all of them together. Only the
 * loading state observer touches no view.
 */
package savepage

import android.graphics.Bitmap
import android.graphics.Typeface
import android.util.Log
import androidx.core.view.isVisible
import com.bralerix.themecreator.DiyThemeSaveActivity
import kotlin.math.roundToInt
import state.LoadState
import themesave.SaveStatus

object LoadingStateObserver : (LoadState) -> Unit {
    /**
     * Only logs each state under the DiyThemeSave tag.
     */
    override fun invoke(state: LoadState) {
        Log.d("DiyThemeSave", "preview $state")
    }
}

class SaveStatusObserver(private val activity: DiyThemeSaveActivity) : (SaveStatus) -> Unit {
    override fun invoke(status: SaveStatus) {
        val binding = activity.binding
        // PURCHASE shows the ad unlock and hides Apply; any other status hides the ad views and
        // the loading image and shows Apply.
        if (status == SaveStatus.PURCHASE) {
            binding.bgAdView.isVisible = true
            binding.tvAdUnlock.isVisible = true
            binding.tvDiyThemeSaveApply.isVisible = false
        } else {
            binding.bgAdView.isVisible = false
            binding.tvAdUnlock.isVisible = false
            binding.loadingIV.isVisible = false
            binding.tvDiyThemeSaveApply.isVisible = true
        }
    }
}

class PreviewOpacityObserver(private val activity: DiyThemeSaveActivity) : (Int) -> Unit {
    override fun invoke(opacity: Int) = activity.mPreviewHolder.setKeyOpacity(opacity)
}

class PreviewBlurObserver(private val activity: DiyThemeSaveActivity) : (Float) -> Unit {
    override fun invoke(radius: Float) = activity.mPreviewHolder.setBlurRadius(radius)
}

class PreviewSoundObserver(private val activity: DiyThemeSaveActivity) : (Int) -> Unit {
    override fun invoke(volume: Int) {
        activity.mPreviewHolder.soundSeekBar.progress = volume
    }
}

class PreviewTextColorObserver(private val activity: DiyThemeSaveActivity) : (Int) -> Unit {
    override fun invoke(color: Int) = activity.mPreviewHolder.texts.forEach { it.setTextColor(color) }
}

class PreviewFunctionKeysObserver(private val activity: DiyThemeSaveActivity) : (Int) -> Unit {
    override fun invoke(color: Int) = activity.mPreviewHolder.functionKeys.forEach { it.setTextColor(color) }
}

class PreviewKeyTagsObserver(private val activity: DiyThemeSaveActivity) : (Int) -> Unit {
    override fun invoke(color: Int) = activity.mPreviewHolder.tags.forEach { it.setTextColor(color) }
}

class PreviewTextsObserver(private val activity: DiyThemeSaveActivity) : (Typeface) -> Unit {
    /**
     * popupText is a single view, so it is added to the list with the three groups.
     */
    override fun invoke(typeface: Typeface) = activity.mPreviewHolder.run {
        (texts + functionKeys + tags + popupText).forEach { it.typeface = typeface }
    }
}

class PreviewPopupObserver(private val activity: DiyThemeSaveActivity) : (Int) -> Unit {
    override fun invoke(color: Int) = activity.mPreviewHolder.popupText.setTextColor(color)
}

class PreviewIconsObserver(private val activity: DiyThemeSaveActivity) : (Int) -> Unit {
    /**
     * Icons are tinted with a colour filter rather than a text colour.
     */
    override fun invoke(color: Int) = activity.mPreviewHolder.icons.forEach { it.setColorFilter(color) }
}

// Blur radius r sits at progress (r - 1) * 4, the blur controller's rule backwards
class PreviewSeekBarsObserver(private val activity: DiyThemeSaveActivity) : (Pair<Float, Int>) -> Unit {
    override fun invoke(values: Pair<Float, Int>) = activity.mPreviewHolder.run {
        // Radius 3 gives (3 - 1) * 4 = 8, radius 1 gives 0, and 2.6 gives 6.4, rounded to 6.
        blurController.seekBar.progress = ((values.first - 1) * 4).roundToInt()
        opacityController.seekBar.progress = values.second
        opacityController.applyEnabledColor()
    }
}

class PreviewMaterialObserver(private val activity: DiyThemeSaveActivity) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) = activity.mPreviewHolder.setMaterial(bitmap)
}
