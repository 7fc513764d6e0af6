/*
 * Construction builds four rows of weighted key frames and records every key, label and function
 * icon in lists that the setters later walk, so styling changes the existing views in place. A
 * message with what 0 on effectHandler shows one effect frame, which dims one key and schedules
 * the next frame 60 ms later. Detaching clears any pending frames.
 */
package com.quaberia.diy.theme.preview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.SparseIntArray
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import colorutil.ColorUtils
import com.bralerix.model.CustomTheme2
import com.ikeyboard.theme.love.heart.neon.R
import com.quaberia.diy.theme.res.button.model.ButtonInfo
import com.quaberia.diy.theme.res.effect.ButtonEffectItem

// A keyboard drawn with plain views, styled by a DIY theme
class KeyboardViewLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val binding = ViewBinding { this }
    val keyTextViews = ArrayList<TextView>()
    val extraKeyTextViews = ArrayList<TextView>()
    val gapKeyTextViews = ArrayList<TextView>()
    val extraGapKeyTextViews = ArrayList<TextView>()
    val functionIconViews = ArrayList<ImageView>()
    /**
     * Maps each icon view's id to its drawable resource, so setKbTextColor can re-tint the icon.
     */
    val functionIconRes = SparseIntArray()
    var buttonEffect: ButtonEffectItem? = null
    var effectFrame = 0
    val effectHandler = Handler(Looper.getMainLooper()) {
        if (it.what == 0) showEffectFrame()
        true
    }
    private val keys = ArrayList<View>()
    private val ivBackground = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        setBackgroundColor(DEFAULT_BACKGROUND)
        addView(ivBackground, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(rows, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Each letter's secondary character comes from the same index of the second string, which
        // must be at least as long as the first.
        addRow(letterKeys("qwertyuiop", "1234567890"))
        addRow(letterKeys("asdfghjkl", "@#\$_&-+()"))
        addRow(listOf(iconKey(R.drawable.ic_diy_kb_shift, 1.5f)) + letterKeys("zxcvbnm", "*\"':;!?") +
                iconKey(R.drawable.ic_diy_kb_delete, 1.5f))
        // Bottom-row weights sum to 10 (1.5 + 1 + 1 + 4 + 1 + 1.5), so a weight-1 key here is as
        // wide as a top-row letter key.
        addRow(listOf(extraKey("?123", null, 1.5f), extraKey(",", "!", 1f), iconKey(R.drawable.ic_diy_kb_emoji, 1f),
                extraKey("English", null, 4f), extraKey(".", "?", 1f), iconKey(R.drawable.ic_diy_kb_enter, 1.5f)))
        // Gives every key the default background before any theme is applied.
        setDefaultButtonStyle(null)
    }

    fun setType(type: Int) {
        // Type 1 disables every key; any other type enables them.
        keys.forEach { it.isEnabled = type != 1 }
    }

    fun setKbBackground(bitmap: Bitmap?) {
        ivBackground.setImageBitmap(bitmap)
    }

    fun setKbTextColor(theme: CustomTheme2) {
        val color = ColorUtils.withAlpha(theme.textAlpha, theme.textColor)
        // Secondary labels use 40% of the label alpha: alpha 255 gives 102.
        val gapColor = ColorUtils.withAlpha((theme.textAlpha * 0.4).toInt(), theme.textColor)
        (keyTextViews + extraKeyTextViews).forEach { it.setTextColor(color) }
        (gapKeyTextViews + extraGapKeyTextViews).forEach { it.setTextColor(gapColor) }
        functionIconViews.forEach {
            // Starts from the stored resource each time rather than from the bitmap currently
            // shown.
            it.setImageBitmap(ColorUtils.tintBitmap(resources, functionIconRes.get(it.id), color))
        }
    }

    fun setKbTextFont(theme: CustomTheme2) {
        val typeface = theme.fontPath?.let { Typeface.createFromFile(it) } ?: Typeface.DEFAULT
        (keyTextViews + extraKeyTextViews + gapKeyTextViews + extraGapKeyTextViews).forEach { it.typeface = typeface }
    }

    /**
     * Border style 0 means flat keys; any other style takes the theme's own button info.
     */
    fun setKeyBorderStyle(theme: CustomTheme2) =
        applyKeyStyle(if (theme.keyBorderStyle == 0) ButtonInfo.getFlat() else theme.buttonInfo, theme.keyBorderOpacity)

    /**
     * Ignores its argument and applies the default button at the default opacity.
     */
    fun setDefaultButtonStyle(theme: CustomTheme2?) =
        applyKeyStyle(ButtonInfo.getDefault(), CustomTheme2.DEFAULT_KEY_OPACITY)

    fun setCurrentButtonEffect(effect: ButtonEffectItem?) {
        buttonEffect = effect
    }

    fun refreshKeyViews() {
        keys.forEach { it.invalidate() }
        invalidate()
    }

    override fun onDetachedFromWindow() {
        // Drops pending effect frames, so the handler stops changing keys once the view leaves the
        // window.
        effectHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    private fun showEffectFrame() {
        keys.forEachIndexed { i, key -> key.alpha = if (i == effectFrame) EFFECT_ALPHA else 1f }
        // The comparison uses the old index: with 34 keys, frames 0 to 33 each schedule one more
        // frame, and the frame at index 34 dims no key and schedules nothing.
        if (effectFrame++ < keys.size) effectHandler.sendEmptyMessageDelayed(0, EFFECT_FRAME_MILLIS)
    }

    // A new-style button's own picture is every key's background
    private fun applyKeyStyle(info: ButtonInfo?, opacity: Int) {
        // Decoded once and shared by all keys; each key gets its own drawable, so each can carry
        // its own alpha.
        val picture = info?.imagePath?.let { BitmapFactory.decodeFile(it) }
        keys.forEach { key ->
            key.background = picture?.let { BitmapDrawable(resources, it).apply { alpha = opacity } } ?: info?.let {
                GradientDrawable().apply {
                    // The radius is in dp: 6 dp at density 2.5 is 15 px.
                    cornerRadius = it.radiusDp * resources.displayMetrics.density
                    setColor(ColorUtils.withAlpha(opacity, it.color))
                }
            }
        }
    }

    private fun addRow(rowKeys: List<View>) {
        val row = LinearLayout(context)
        rowKeys.forEach { row.addView(it) }
        // Height 0 with weight 1 splits the keyboard height equally among the four rows.
        rows.addView(row, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    }

    private fun letterKeys(labels: String, gaps: String) =
        labels.indices.map { textKey(labels[it].toString(), gaps[it].toString(), 1f, keyTextViews, gapKeyTextViews) }

    private fun extraKey(label: String, gap: String?, weight: Float) =
        textKey(label, gap, weight, extraKeyTextViews, extraGapKeyTextViews)

    private fun textKey(label: String, gap: String?, weight: Float, labels: MutableList<TextView>, gapLabels: MutableList<TextView>) =
        key(weight).apply {
            addView(TextView(context).apply {
                text = label
                textSize = 16f
                setTextColor(Color.WHITE)
                labels += this
            }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            if (gap != null) addView(TextView(context).apply {
                text = gap
                textSize = 9f
                // 102 of 255 is the same 40% alpha that setKbTextColor gives secondary labels.
                setTextColor(ColorUtils.withAlpha(102, Color.WHITE))
                gapLabels += this
            }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        }

    private fun iconKey(icon: Int, weight: Float) = key(weight).apply {
        addView(ImageView(context).apply {
            id = View.generateViewId()
            setImageResource(icon)
            functionIconRes.put(id, icon)
            functionIconViews += this
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    private fun key(weight: Float) = FrameLayout(context).apply {
        // 3 dp on every side: at density 3 that is 9 px, or 18 px between neighbouring keys.
        val margin = (3 * resources.displayMetrics.density).toInt()
        // Width 0 with a weight shares the row's width in proportion to that weight.
        layoutParams = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, weight).apply { setMargins(margin, margin, margin, margin) }
        keys += this
    }

    companion object {
        private const val DEFAULT_BACKGROUND = 0xFF2B2D42.toInt()
        private const val EFFECT_ALPHA = 0.5f
        private const val EFFECT_FRAME_MILLIS = 60L
    }
}
