package com.quaberia.diy.theme.res.button.model

import com.kika.kikaguide.moduleBussiness.Lock

class DiyButtonItem(val key: String, val thumbUrl: String?, val resourceUrl: String, val lock: Lock?) {
    var title: String = ""
}
