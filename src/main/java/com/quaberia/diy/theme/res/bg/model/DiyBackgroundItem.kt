/*
 * Describes one background resource with its lock; only groupTitle can be set after construction,
 * and it starts empty.
 */
package com.quaberia.diy.theme.res.bg.model

import com.kika.kikaguide.moduleBussiness.Lock
import com.quaberia.diy.theme.res.model.DiyItemContent

class DiyBackgroundItem(
    val title: String,
    val type: Int,
    val thumbUrl: String,
    val key: String,
    val content: DiyItemContent,
    val authorId: String?,
    val lock: Lock
) {
    var groupTitle: String = ""
}
