package com.bralerix.zallerio

// True while the cool-font detail page is started
object ZalleRioDetailState {
    @JvmField
    var isStarted = false
}
