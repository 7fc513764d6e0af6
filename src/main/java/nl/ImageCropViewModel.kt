/*
 * loadImage decodes the chosen image on the IO dispatcher and posts it to bitmap, or posts
 * finishEvent when the image cannot be read. cropImage saves the cropped bitmap with BitmapSaver
 * on the IO dispatcher and posts the resulting URI. A null URI also posts finishEvent. loadImage
 * must run first, because it stores the context that cropImage uses.
 */
package nl

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.diy.crop.BitmapSaver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImageCropViewModel : ViewModel() {
    private lateinit var context: Context
    private val mBitmap = MutableLiveData<Bitmap>()
    private val mFinishEvent = MutableLiveData<Unit>()
    private val mResultUri = MutableLiveData<Uri?>()
    val bitmap: LiveData<Bitmap> = mBitmap
    val finishEvent: LiveData<Unit> = mFinishEvent
    val resultUri: LiveData<Uri?> = mResultUri

    fun loadImage(context: Context, uri: Uri) {
        this.context = context
        viewModelScope.launch {
            val image = withContext(Dispatchers.IO) {
                // Any exception, a null stream or a failed decode all give null here, and null
                // leads to finishEvent.
                runCatching { context.contentResolver.openInputStream(uri)!!.use(BitmapFactory::decodeStream) }.getOrNull()
            }
            if (image == null) mFinishEvent.value = Unit else mBitmap.value = image
        }
    }

    fun cropImage(cropped: Bitmap?) {
        // A null crop is ignored and posts no event.
        cropped ?: return
        viewModelScope.launch {
            val uri = withContext(Dispatchers.IO) { BitmapSaver(context, cropped).save() }
            mResultUri.value = uri
            if (uri == null) mFinishEvent.value = Unit
        }
    }
}
