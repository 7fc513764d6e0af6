/*
 * Callbacks that the puzzle wallpaper page hands to its LiveData observers, its layer view and its
 * dialogs; each holds the activity and passes a value on to its views or view model. The loading
 * flag and the saved-file uri both drive the Save button's enabled state. A tapped layer is
 * remembered before the photo picker opens. The crop intent either starts the crop screen or goes
 * straight to the view model's crop result.
 */
package puzzle

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.result.ActivityResult
import android.app.Activity
import com.bralerix.ui.maker.Layer
import com.bralerix.ui.maker.LayerManager
import com.bralerix.ui.puzzle.create.PuzzleWallpaperActivity
import com.ikeyboard.theme.love.heart.neon.R
import imagelayer.ImageLayer
import quitdialog.QuitDialogListener
import androidx.fragment.app.DialogFragment

class LoadingObserver(private val activity: PuzzleWallpaperActivity) : (Boolean) -> Unit {
    override fun invoke(loading: Boolean) {
        // Save is off while a template loads, so a half-built maker can't be saved.
        activity.binding.tvSave.isEnabled = !loading
    }
}

class ImageObserver(private val activity: PuzzleWallpaperActivity) : (List<Layer>) -> Unit {
    override fun invoke(layers: List<Layer>) {
        // Each new layer list replaces the maker's LayerManager, which is how a re-emitted list
        // shows a changed bitmap.
        activity.binding.makerView.layerManager = LayerManager(layers)
    }
}

class SaveObserver(private val activity: PuzzleWallpaperActivity) : (Boolean) -> Unit {
    /**
     * The value is ignored; the activity decides what a finished save means.
     */
    override fun invoke(saved: Boolean) = activity.onSaveResult()
}

// true: the bitmap could not be made; false: the template is locked
class UnlockObserver(private val activity: PuzzleWallpaperActivity) : (Boolean) -> Unit {
    override fun invoke(failed: Boolean) {
        if (failed) {
            Toast.makeText(activity, R.string.puzzle_wallpaper_save_failed, Toast.LENGTH_SHORT).show()
        } else {
            activity.showUnlockDialog()
        }
    }
}

// Once the file is written the page is on its way to the result, so Save stays off
class UriObserver(private val activity: PuzzleWallpaperActivity) : (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        activity.binding.tvSave.isEnabled = uri == null
    }
}

class LayerClickListener(private val activity: PuzzleWallpaperActivity) : (ImageLayer) -> Unit {
    override fun invoke(layer: ImageLayer) {
        // Set before the picker opens so onPickImageResult knows which layer's frame to crop for.
        activity.viewModel.editingLayer = layer
        activity.pickImageLauncher.launch("image/*")
    }
}

// Without a crop screen on the device the picked photo fills the layer as it is
class DialogClickAction(private val activity: PuzzleWallpaperActivity) : (Intent) -> Unit {
    override fun invoke(cropIntent: Intent) {
        if (cropIntent.resolveActivity(activity.packageManager) != null) {
            activity.startActivityLauncher.launch(cropIntent)
        } else {
            // RESULT_OK with no data makes onCropImageResult fall back to the uri it stored when
            // the photo was picked.
            activity.viewModel.onCropImageResult(ActivityResult(Activity.RESULT_OK, null))
        }
    }
}

class DialogListener(private val activity: PuzzleWallpaperActivity) : QuitDialogListener {
    override fun onClick(dialog: DialogFragment) = activity.finish()
}

class DialogActionWrapper(private val action: () -> Unit) : QuitDialogListener {
    override fun onClick(dialog: DialogFragment) = action()
}
