/*
 * Holds the puzzle maker's state: it turns a fetched template into a background plus image layers,
 * routes a picked photo through a crop screen into the layer being edited, and writes the finished
 * bitmap as a PNG in app storage. editingLayer and pickedUri carry a pick from onPickImageResult
 * to onCropImageResult, so the two must be called in that order for the same layer. Saving is
 * refused while the template is locked and not unlocked.
 */
package puzzle

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.RectF
import android.net.Uri
import android.util.SizeF
import androidx.activity.result.ActivityResult
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.plugin.manager.App
import com.bralerix.plugin.track.TrackSpec
import com.bralerix.themecreator.crop.ImageCropActivity
import com.bralerix.ui.maker.BackgroundLayer
import com.bralerix.ui.maker.Layer
import com.bralerix.ui.maker.data.InsStoryTemplate
import common.ResultEvent
import imagelayer.ImageLayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import repository.PuzzleRepository
import java.io.File

class PuzzleViewModel : ViewModel() {
    var template: InsStoryTemplate? = null
    var pageName: String? = null
    var isUnlocked = false
    var editingLayer: ImageLayer? = null
    private var pickedUri: Uri? = null

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading
    private val _images = MutableLiveData<List<Layer>>()
    val images: LiveData<List<Layer>> = _images
    private val _saveResult = MutableLiveData<ResultEvent<Boolean>>()
    val saveResult: LiveData<ResultEvent<Boolean>> = _saveResult
    private val _dialogAction = MutableLiveData<Intent>()
    val dialogAction: LiveData<Intent> = _dialogAction
    val saveFailedData = MutableLiveData<ResultEvent<Boolean>>()
    val saveFailed: LiveData<ResultEvent<Boolean>> = saveFailedData
    private val _resultUri = MutableLiveData<Uri?>()
    val resultUri: LiveData<Uri?> = _resultUri

    /**
     * A missing page name or template key is sent as an empty string.
     */
    fun buildTrackSpec(unlocked: Boolean) = TrackSpec()
        .putExtra(TrackSpec.PAGE_NAME, pageName.orEmpty())
        .putExtra("template", template?.key.orEmpty())
        .putExtra("unlocked", unlocked.toString())

    suspend fun loadTemplate(template: InsStoryTemplate) {
        // LiveData values are set directly, so this must be called on the main thread; withContext
        // returns there after the fetch.
        _loading.value = true
        val data = withContext(Dispatchers.IO) { runCatching { PuzzleRepository.fetchTemplate(template.key) }.getOrNull() }
        // A template that can't be had leaves the maker without layers, so Save reports a failure
        _images.value = data?.let {
            // Each frame is four numbers taken as left, top, right and bottom of a layer's
            // rectangle, listed after a background layer in the template's colour.
            listOf(BackgroundLayer(Color.parseColor(it.background))) + it.layers.map { f -> ImageLayer(RectF(f[0], f[1], f[2], f[3])) }
        } ?: emptyList()
        _loading.value = false
    }

    // The picked photo goes to the crop page, framed to the layer's aspect on the maker of previewSize
    fun onPickImageResult(uri: Uri?, previewSize: SizeF?) {
        val frame = editingLayer?.frame ?: return
        val size = previewSize ?: return
        // The picked uri is kept so a crop that returns no data can still use it.
        pickedUri = uri ?: return
        // ViewportRatio is the frame's width over height on the preview: a frame 0.5 wide and 0.25
        // high on a 1080 by 1920 preview gives 540 / 480 = 1.125.
        _dialogAction.value = ImageCropActivity.createIntent(App.getContext(), uri)
            .putExtra("ViewportRatio", frame.width() * size.width / (frame.height() * size.height))
    }

    // Without a cropped copy the picked photo is used; the layer centre-crops it to its frame
    fun onCropImageResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) return
        val uri = result.data?.data ?: pickedUri ?: return
        val layer = editingLayer ?: return
        viewModelScope.launch {
            layer.bitmap = withContext(Dispatchers.IO) {
                // A stream that can't be opened or decoded leaves the layer with a null bitmap.
                App.getContext().contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            }
            // Setting the same list again wakes the observers so the maker redraws the new bitmap.
            _images.value = _images.value
        }
    }

    // A locked template reports false so the page asks to unlock it first
    suspend fun saveBitmap(bitmap: Bitmap) {
        if (template?.locked == true && !isUnlocked) {
            saveFailedData.value = ResultEvent(false)
            return
        }
        val file = withContext(Dispatchers.IO) {
            File(App.getContext().filesDir, "puzzle/puzzle_${System.currentTimeMillis()}.png").apply {
                parentFile!!.mkdirs()
                // PNG is lossless, so the quality of 100 has no effect.
                outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
        // The uri is set before the save result, so it is in place when observers of saveResult
        // run.
        _resultUri.value = Uri.fromFile(file)
        _saveResult.value = ResultEvent(true)
    }
}
