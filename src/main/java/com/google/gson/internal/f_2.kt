package com.google.gson.internal

// True while the cool-font detail page is started
object f_2 {
    @JvmField
    var b = false
}
