/*
 * Mutable holder for one button effect resource, with every field defaulted so it can be filled
 * one field at a time.
 */
package com.quaberia.diy.theme.res.effect

import com.kika.kikaguide.moduleBussiness.Lock

class ButtonEffectItem {
    var title: String = ""
    var key: String = ""
    var type: Int = 0
    var thumbUrl: String? = null
    var resourceUrl: String = ""
    var lock: Lock? = null
}
