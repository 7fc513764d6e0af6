package stickerdetail

// A sticker pack as the content server describes it
class StickerItem(
    val key: String = "",
    val title: String? = null,
    val thumbUrl: String? = null,
    val lock: Boolean = false,
    val downloadUrl: String? = null,
    val stickerContent: StickerContent? = null,
)

class StickerContent(val stickerConfigs: List<StickerConfig>? = null)

class StickerConfig(val url: String? = null)
