package com.bralerix.plugin.track

class TrackSpec {
    val extras = linkedMapOf<String, String>()

    fun putExtra(key: String, value: String) = apply { extras[key] = value }

    fun getPageName(): String? = extras[PAGE_NAME]

    companion object {
        const val PAGE_NAME = "page_name"
    }
}
