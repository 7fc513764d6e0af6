/*
 * Type 0 is named FREE and any other type VIDEO; as a data class, locks compare equal by type.
 */
package com.kika.kikaguide.moduleBussiness

import java.io.Serializable

data class Lock(val type: Int) : Serializable {
    val name get() = if (type == 0) "FREE" else "VIDEO"

    companion object {
        val FREE = Lock(0)
        val VIDEO = Lock(1)
    }
}
