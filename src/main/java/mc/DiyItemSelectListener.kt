/*
 * Receives the resources picked in the DIY editor, one callback per kind. DiyResPageFragment calls
 * it after any needed download, with the local path already set on buttons and fonts.
 */
package mc

import com.quaberia.diy.theme.res.bg.model.DiyBgSelectItem
import com.quaberia.diy.theme.res.button.model.DiyButtonItem
import com.quaberia.diy.theme.res.effect.ButtonEffectItem
import com.quaberia.diy.theme.res.font.model.DiyFontInfoItem
import com.quaberia.diy.theme.res.sound.model.DiySoundItem

interface DiyItemSelectListener {
    fun onBackgroundSelected(bgItem: DiyBgSelectItem)

    fun onButtonSelected(button: DiyButtonItem?)

    fun onSoundSelected(sound: DiySoundItem?)

    fun onFontSelected(font: DiyFontInfoItem?)

    fun onEffectSelected(effect: ButtonEffectItem?)
}
