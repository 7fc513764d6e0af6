/*
 * Holds the tryout open-type value as a compile-time constant.
 */
package common

object Constants {
    const val OPEN_TYPE_TRYOUT = "tryout"
}
