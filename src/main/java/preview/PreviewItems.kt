package preview

import state.ButtonState

open class PreviewItem

// A sample line in the font, over the whole row
class PreviewTextItem(val text: CharSequence) : PreviewItem()

// One letter pair, "Aa", in the font
class PreviewLetterItem(val letter: CharSequence) : PreviewItem()

// The unlock, download or apply button under the letters
class PreviewStatusItem(var status: ButtonState) : PreviewItem()
