package com.bralerix.data.model.dataset

data class PageItem(
    val key: String? = null,
    val name: String? = null,
    val thumbUrl: String? = null,
    val thumbUrlGif: String? = null,
)
