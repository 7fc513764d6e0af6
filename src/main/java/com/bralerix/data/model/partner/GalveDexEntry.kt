/*
 * Entry with a link and a creative whose src may be absent.
 */
package com.bralerix.data.model.partner

data class GalveDexEntry(val link: String? = null, val creative: Creative? = null) {
    data class Creative(val src: String? = null)
}
