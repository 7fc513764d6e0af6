/*
 * Maps a button resource key to a style: the two preset keys reuse the shared presets, and any
 * other key gets a new style carrying imagePath.
 */
package com.quaberia.diy.theme.res.button.model

import android.graphics.Color
import com.kika.kikaguide.moduleBussiness.Lock

class DiyButtonItem(val key: String, val thumbUrl: String?, val resourceUrl: String, val lock: Lock?) {
    var title: String = ""
    var imagePath: String? = null

    /**
     * Recomputed on each read, so an imagePath set later is picked up.
     */
    val buttonInfo: ButtonInfo?
        get() = when (key) {
            "button_flat" -> ButtonInfo.getFlat()
            "button_normal" -> ButtonInfo.getNormal()
            else -> ButtonInfo(2, false, Color.WHITE, 16f, imagePath)
        }
}
