/*
 * Config with an enable flag that is off by default, a link and a picture list.
 */
package com.bralerix.data.model.partner

data class GalveDexConfig(val enable: Boolean = false, val link: String? = null, val picList: List<String>? = null)
