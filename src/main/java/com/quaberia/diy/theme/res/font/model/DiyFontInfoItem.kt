/*
 * One font resource and its lock; fontPath starts null and is assigned later.
 */
package com.quaberia.diy.theme.res.font.model

import com.kika.kikaguide.moduleBussiness.Lock

class DiyFontInfoItem(val key: String, val title: String, val thumbUrl: String?, val fontUrl: String, val lock: Lock) {
    var fontPath: String? = null
}
