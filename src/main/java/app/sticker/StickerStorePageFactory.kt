/*
 * Positions 0 to 3 pick fonts, stickers, text art and sounds; every other position, negative ones
 * included, gets the text face page.
 */
package app.sticker

import androidx.fragment.app.Fragment

// The store's pages in tab order
object StickerStorePageFactory : (Int) -> Fragment {
    override fun invoke(position: Int): Fragment = when (position) {
        0 -> CoolFontPageFragment()
        1 -> StickerPageFragment()
        2 -> TextArtPageFragment()
        3 -> SoundPageFragment()
        else -> TextFacePageFragment()
    }
}
