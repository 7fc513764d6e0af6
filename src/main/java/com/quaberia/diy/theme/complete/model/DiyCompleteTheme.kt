package com.quaberia.diy.theme.complete.model

import android.graphics.Bitmap
import com.bralerix.model.CustomTheme2
import com.bralerix.plugin.track.TrackSpec

// The theme the editor hands to the complete and part save pages
class DiyCompleteTheme {
    var buttonThumbUrl = ""
    var hasCustomBackground = false
    var isCurrentTheme = false
    var isAiTheme = false
    var theme: CustomTheme2? = null
    var track: TrackSpec? = null
    var imageBitmap: Bitmap? = null
    var adjustImageBitmap: Bitmap? = null
    var defaultImageBitmap: Bitmap? = null
    var lockGroup = LockGroup()
    var unlockedTypes: String? = null
}
