/*
 * Holds one enable flag, which is false by default.
 */
package com.bralerix.data.model.partner

data class GalveDexRewardConfig(val enable: Boolean = false)
