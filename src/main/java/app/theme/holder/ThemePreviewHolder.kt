/*
 * Looks up the keyboard preview's views under root once, at construction, and groups them into
 * lists for callers to style. The blur and opacity seek bars report through panelListener. It
 * first updates the preview itself, by blurring the background or fading the keys, and then
 * forwards the event to the outer listener; every other callback passes straight through.
 * setMaterial stores the background bitmap and redraws it at the current blur.
 */
package app.theme.holder

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ikeyboard.theme.love.heart.neon.R
import kotlin.math.max

// The keyboard preview of a theme with its blur, opacity, sound and text colour panels
class ThemePreviewHolder(
    private val root: View,
    fab: FloatingActionButton,
    private val listener: PreviewHolderListener,
    onSwitch: View.OnClickListener
) {
    /**
     * Callbacks from the preview panels; the last three have empty defaults, so callers implement
     * only what they need.
     */
    interface PreviewHolderListener {
        fun onProgressChanged(progress: Float, fromUser: Boolean)

        fun onOptionSelected(option: Int)

        fun onPreviewSwitched()

        fun onValueSelected(value: Int)

        fun hideKeyboard() {}

        fun onOpacityChanged(opacity: Int) {}

        fun onBlurChanged(radius: Float, isFinal: Boolean) {}
    }

    /**
     * Shows and hides a panel instantly; collapse uses GONE, so the panel also gives up its layout
     * space.
     */
    class PanelAnimator(private val panel: View) {
        fun collapse() {
            panel.visibility = View.GONE
        }

        fun expand() {
            panel.visibility = View.VISIBLE
        }
    }

    /**
     * Must be declared above the controllers, because property initialisers run in order and the
     * controllers would otherwise receive null.
     */
    private val panelListener = object : PreviewHolderListener by listener {
        override fun onBlurChanged(radius: Float, isFinal: Boolean) {
            setBlurRadius(radius)
            listener.onBlurChanged(radius, isFinal)
        }

        override fun onOpacityChanged(opacity: Int) {
            setKeyOpacity(opacity)
            listener.onOpacityChanged(opacity)
        }
    }

    private val background: ImageView = view(R.id.background)
    private var material: Bitmap? = null
    /**
     * At radius 1 the bitmap is scaled to full size and back, so the background starts unblurred.
     */
    var blurRadius = 1f
        private set

    val optionsBinding = ViewBinding { view<View>(R.id.addition) }
    val blurAnimator = PanelAnimator(view<View>(R.id.layout_blur))
    val opacityAnimator = PanelAnimator(view<View>(R.id.layout_opacity))
    val soundAnimator = PanelAnimator(view<View>(R.id.layout_sound))
    val textColorAnimator = PanelAnimator(view<View>(R.id.layout_text_color))
    val blurController = BlurSeekBarController(view<View>(R.id.layout_blur), panelListener)
    val opacityController = OpacitySeekBarController(view<View>(R.id.layout_opacity), panelListener)
    val effectHideController = EffectHideController(view<View>(R.id.layout_button_effect), panelListener)
    val soundSeekBar: SeekBar = view(R.id.seek_bar_sound)

    /**
     * Twenty-seven key labels; the last one, tv27, is the space bar.
     */
    val texts: List<TextView> = views(
        R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7, R.id.tv8, R.id.tv9, R.id.tv10,
        R.id.tv11, R.id.tv12, R.id.tv13, R.id.tv14, R.id.tv15, R.id.tv16, R.id.tv17, R.id.tv18, R.id.tv19,
        R.id.tv20, R.id.tv21, R.id.tv22, R.id.tv23, R.id.tv24, R.id.tv25, R.id.tv26, R.id.tv27
    )
    val tags: List<TextView> = views(
        R.id.tag1, R.id.tag2, R.id.tag3, R.id.tag4, R.id.tag5, R.id.tag6, R.id.tag7, R.id.tag8, R.id.tag9, R.id.tag10
    )
    val functionKeys: List<TextView> = views(R.id.function3, R.id.function4, R.id.function5, R.id.function6)
    val icons: List<ImageView> = views(R.id.icon1, R.id.icon4, R.id.icon5, R.id.icon6, R.id.icon8, R.id.icon9)
    val popupText: TextView = view(R.id.popup_text)

    /**
     * The ten tag containers plus tv11 to tv26 (indices 10 to 25, as subList's end is exclusive)
     * make 26 keys.
     */
    val keys: List<View> = views<View>(
        R.id.key_tag_container1, R.id.key_tag_container2, R.id.key_tag_container3, R.id.key_tag_container4,
        R.id.key_tag_container5, R.id.key_tag_container6, R.id.key_tag_container7, R.id.key_tag_container8,
        R.id.key_tag_container9, R.id.key_tag_container10
    ) + texts.subList(10, 26)
    val space: View = texts[26]
    /**
     * The edge lists overlap: function3 is in both left and bottom, and icon_container8 is in both
     * right and bottom.
     */
    val leftKeys: List<View> = views(R.id.icon_container4, R.id.function3)
    val rightKeys: List<View> = views(R.id.icon_container5, R.id.icon_container8)
    val bottomKeys: List<View> = views(
        R.id.function3, R.id.function4, R.id.icon_container6, R.id.function5, R.id.function6, R.id.icon_container8
    )

    init {
        blurController.seekBar.setOnSeekBarChangeListener(blurController)
        opacityController.seekBar.setOnSeekBarChangeListener(opacityController)
        fab.setOnClickListener(onSwitch)
    }

    private fun <T : View> view(id: Int): T = ViewCompat.requireViewById(root, id)

    private fun <T : View> views(vararg ids: Int): List<T> = ids.map { view<T>(it) }

    fun setMaterial(bitmap: Bitmap?) {
        material = bitmap
        setBlurRadius(blurRadius)
    }

    // Blurs the background by shrinking it by the radius and scaling it back with filtering
    fun setBlurRadius(radius: Float) {
        blurRadius = radius
        background.setImageBitmap(material?.let {
            // For example, a 1080×1920 bitmap at radius 4 shrinks to 270×480 and is filtered back
            // up to full size, which softens detail. max(1, …) keeps at least one pixel when the
            // radius is larger than a side. With no material set, the image is cleared.
            val small = Bitmap.createScaledBitmap(it, max(1, (it.width / radius).toInt()), max(1, (it.height / radius).toInt()), true)
            Bitmap.createScaledBitmap(small, it.width, it.height, true)
        })
    }

    fun setKeyOpacity(opacity: Int) {
        (keys + space).forEach { it.background.mutate().alpha = opacity }
    }
}
