/*
 * A Serializable, all-mutable record of a sound item; its text fields start null, type starts at 0
 * and isDownloading starts at false.
 */
package com.kika.kikaguide.moduleBussiness.sound.model

import java.io.Serializable

class Sound : Serializable {
    var key: String? = null
    var name: String? = null
    var title: String? = null
    var type: Int = 0
    var preview: String? = null
    var download_url: String? = null
    var icon: String? = null
    var pkgName: String? = null
    var isDownloading: Boolean = false
}
