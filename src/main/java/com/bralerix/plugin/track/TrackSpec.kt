package com.bralerix.plugin.track

import java.io.Serializable

class TrackSpec : Serializable {
    val extras = linkedMapOf<String, String>()

    var pageName: String? = null

    fun putExtra(key: String, value: String) = apply { extras[key] = value }

    fun getPageName(): String? = extras[PAGE_NAME]

    companion object {
        const val PAGE_NAME = "page_name"
    }
}
