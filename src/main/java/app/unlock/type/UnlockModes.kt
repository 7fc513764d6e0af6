/*
 * The three unlock modes; each string resource names what the sheet's button unlocks.
 */
package app.unlock.type

import app.unlock.model.UnlockMode
import com.ikeyboard.theme.love.heart.neon.R

object UnlockModes {
    val UnlockMode1 = UnlockMode(R.string.unlock_mode_kaomoji)
    val UnlockMode2 = UnlockMode(R.string.unlock_mode_text_art)
    val UnlockMode3 = UnlockMode(R.string.unlock_mode_quote)
}
