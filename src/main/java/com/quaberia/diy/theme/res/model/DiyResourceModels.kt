/*
 * Data classes for a DIY resource entry and its content. Every entry field defaults to null or
 * zero, and isUrlNullOrEmpty treats a null URL and an empty URL alike.
 */
package com.quaberia.diy.theme.res.model

import com.kika.kikaguide.moduleBussiness.Lock

data class DiyResourceItem(
    val title: String? = null,
    val type: Int = 0,
    val thumbUrl: String? = null,
    val key: String? = null,
    val diyContent: DiyItemContent? = null,
    val authorId: String? = null,
    val lock: Lock? = null
)

data class DiyItemContent(val resourceURL: String?, val type: Int = 0) {
    val isUrlNullOrEmpty: Boolean get() = resourceURL.isNullOrEmpty()
}
