/*
 * An immutable Serializable theme record; every field defaults to null, except lock, which
 * defaults to false.
 */
package com.kika.kikaguide.moduleBussiness.theme.model

import java.io.Serializable

class Theme(
    val key: String? = null,
    val pkg_name: String? = null,
    val name: String? = null,
    val preview: String? = null,
    val download_url: String? = null,
    val lock: Boolean = false,
) : Serializable
