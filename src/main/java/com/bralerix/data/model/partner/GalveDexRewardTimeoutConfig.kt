/*
 * Enable flag, link, duration and timeout, all off, null or zero by default.
 */
package com.bralerix.data.model.partner

data class GalveDexRewardTimeoutConfig(
    val enable: Boolean = false,
    val link: String? = null,
    val duration: Int = 0,
    val timeout: Long = 0L,
)
