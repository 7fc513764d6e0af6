/*
 * Theme entry from a data set; toItem copies the key, package name and name into a new parcelable
 * Item and leaves the thumbnails out.
 */
package com.bralerix.data.model.dataset

import com.bralerix.model.app.Item

data class PageItem(
    val key: String? = null,
    val name: String? = null,
    val thumbUrl: String? = null,
    val thumbUrlGif: String? = null,
    val pkgName: String? = null,
) {
    fun toItem() = Item().also {
        it.key = key
        it.pkgName = pkgName
        it.name = name
    }
}
