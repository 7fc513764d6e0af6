package com.bralerix.plugin.track

class TrackSpec {
    val extras = linkedMapOf<String, String>()

    fun putExtra(key: String, value: String) = apply { extras[key] = value }
}
