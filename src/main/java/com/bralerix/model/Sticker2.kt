package com.bralerix.model

class Sticker2(val key: String = "", val name: String? = null, val image: StickerImage? = null)

class StickerImage(val url: String? = null, val preview: String? = null) {
    // The small preview, or the full image where the pack has none
    val validPreview: String? get() = if (preview.isNullOrBlank()) url else preview
}
