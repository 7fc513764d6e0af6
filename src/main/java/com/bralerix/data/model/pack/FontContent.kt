package com.bralerix.data.model.pack

import com.bralerix.zallerio.model.ZalleRioResouce

// A pack's cool font: 26 lower and 26 upper case letters, each a code-point string
class FontContent(val key: String?, val name: String?, val lower: String?, val upper: String?, val downloadUrl: String?)

private fun String.letters() = codePoints().toArray().map { String(Character.toChars(it)) }.toTypedArray()

fun FontContent.toZalleRioResource(): ZalleRioResouce? =
    if (lower == null || upper == null) null else ZalleRioResouce(key, name, lower.letters(), upper.letters())
