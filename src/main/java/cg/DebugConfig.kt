/*
 * Compile-time debug flag fixed to false, readable anywhere as a constant.
 */
package cg

object DebugConfig {
    const val DEBUG = false
}
