/*
 * Shows the image whose Uri arrives as intent data in a crop view and returns the cropped result
 * to the caller. initViews reads that Uri and the viewport ratio, and setupObservers connects the
 * view model's LiveData to the view and then asks it to load the image. loadImage reads imageUri,
 * so it only gets the intent's Uri if initViews has already run; otherwise it gets Uri.EMPTY. The
 * apply button hands the crop view's crop to the view model, and the activity closes with
 * RESULT_OK once resultUri emits a non-null Uri.
 */
package com.bralerix.themecreator.crop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import androidx.viewbinding.ViewBindings
import base.BindingActivity
import com.ikeyboard.theme.love.heart.neon.R
import com.lyft.android.scissors.CropBorderView
import dk.ActivityImageScissorBinding
import nl.ImageCropViewModel

class ImageCropActivity : BindingActivity<ActivityImageScissorBinding>() {
    companion object {
        /**
         * The Uri goes in as the intent data; a null uri makes initViews finish the activity at
         * once.
         */
        fun createIntent(context: Context, uri: Uri?): Intent {
            return Intent(context, ImageCropActivity::class.java).apply {
                data = uri
            }
        }
    }

    private val viewModel: ImageCropViewModel by viewModels()

    /**
     * Holds Uri.EMPTY until initViews copies the intent data in; loadImage receives whatever is
     * stored here when it runs.
     */
    private var imageUri: Uri = Uri.EMPTY

    override fun getPageName(): String {
        return "ImageCrop"
    }

    // Binds the inflated layout and fails fast when a required child view is missing
    override fun inflateBinding(): ActivityImageScissorBinding {
        val view = layoutInflater.inflate(R.layout.activity_image_scissor, null, false)
        // id always holds the view currently being checked, so the exception names the first one
        // that is missing.
        var id = R.id.btn_apply
        val btnApply = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btn_apply)
        if (btnApply != null) {
            id = R.id.crop_view
            val cropView = ViewBindings.findChildViewById<CropBorderView>(view, R.id.crop_view)
            if (cropView != null) {
                return ActivityImageScissorBinding(view as FrameLayout, btnApply, cropView)
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupObservers() {
        viewModel.bitmap.observe(this) {
            binding.cropView.setImageBitmap(it)
        }
        // Finishes without setting a result, so the caller sees whatever result was last set,
        // which is RESULT_CANCELED by default.
        viewModel.finishEvent.observe(this) {
            finish()
        }
        // A null emission is ignored; a non-null Uri is returned as the result intent's data
        // before finishing with any shared-element transition.
        viewModel.resultUri.observe(this) {
            it?.let {
                val intent = Intent().apply {
                    data = it
                }
                setResult(Activity.RESULT_OK, intent)
                supportFinishAfterTransition()
            }
        }
        binding.btnApply.setOnClickListener {
            // Each tap crops again; the activity only closes when the resultUri observer above
            // receives a non-null Uri.
            viewModel.cropImage(binding.cropView.crop())
        }
        viewModel.loadImage(applicationContext, imageUri)
    }

    override fun initViews() {
        if (intent?.data == null) {
            finish()
        } else {
            imageUri = intent.data ?: Uri.EMPTY
        }
        // The caller may override the crop frame's ratio with the ViewportRatio extra; without it,
        // the same value as getFloatExtra's fallback is used.
        binding.cropView.viewportRatio = if (intent.hasExtra("ViewportRatio")) {
            intent.getFloatExtra(
                "ViewportRatio",
                1.3636364f
            )
        } else {
            1.3636364f
        }
    }

}
