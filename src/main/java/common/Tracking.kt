/*
 * Holds the detail open-type value as a compile-time constant.
 */
package common

object Tracking {
    const val OPEN_TYPE_DETAIL = "detail"
}
