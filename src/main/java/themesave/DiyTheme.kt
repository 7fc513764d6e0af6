package themesave

import java.io.Serializable

// A saved DIY theme as the save page gets it in its intent
data class DiyTheme(val key: String, val name: String, val customTheme: DiyCustomTheme?) : Serializable

data class DiyCustomTheme(
    val timeStamp: Long?,
    var isSaved: Boolean,
    val imagePath: String?,
    val blurRadius: Float,
    val keyOpacity: Int,
    val textColor: Int,
    val soundVolume: Int,
    val fontPath: String?,
    var locked: Boolean
) : Serializable
