package com.bralerix.modularization

import com.bralerix.zallerio.model.ZalleRioResouce

object ZalleRio {
    // The font on the open cool-font detail page
    var zalleRioDetailResource: ZalleRioResouce? = null
}
