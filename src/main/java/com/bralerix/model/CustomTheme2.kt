/*
 * Mutable DIY theme model: a new instance gets a key from its creation time in milliseconds,
 * default border style and button info, white text and the default key opacity. Border style and
 * button info change only together through setKeyBorderStyle, and the effect and sound change only
 * through their setters.
 */
package com.bralerix.model

import android.graphics.Color
import com.kika.kikaguide.moduleBussiness.sound.model.Sound
import com.quaberia.diy.theme.res.button.model.ButtonInfo
import com.quaberia.diy.theme.res.effect.ButtonEffectItem

// A DIY keyboard theme: background, keys, text, effect and sound
class CustomTheme2 {
    /**
     * Two themes created in the same millisecond get the same key.
     */
    var key: String = "diy_${System.currentTimeMillis()}"
    var name: String? = null
    var timeStamp: Long? = null
    var isSaved = false
    var originalImagePath: String? = null
    var imagePath: String? = null
    var blur = 0
    var keyBorderStyle = 1
        private set
    var buttonInfo: ButtonInfo? = ButtonInfo.getDefault()
        private set
    var keyBorderOpacity = DEFAULT_KEY_OPACITY
    var textColor = Color.WHITE
    var textAlpha = 255
    var fontName: String? = null
    var fontPath: String? = null
    var buttonEffect: ButtonEffectItem? = null
        private set
    var sound: Sound? = null
        private set

    fun setKeyBorderStyle(style: Int, info: ButtonInfo?) {
        keyBorderStyle = style
        buttonInfo = info
    }

    fun setButtonEffect(effect: ButtonEffectItem) {
        buttonEffect = effect
    }

    fun setSound(sound: Sound) {
        this.sound = sound
    }

    /**
     * No effect and an effect of type 0 both count as the default.
     */
    fun hasDefaultButtonEffectStyle() = (buttonEffect?.type ?: 0) == 0

    /**
     * A null or empty font path counts as the default font.
     */
    fun hasDefaultFontStyle() = fontPath.isNullOrEmpty()

    companion object {
        const val DEFAULT_KEY_OPACITY = 48
    }
}
