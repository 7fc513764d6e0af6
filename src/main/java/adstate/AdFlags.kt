/*
 * Holds one process-wide mutable flag, fullScreenShowing, which stays false until some caller sets
 * it.
 */
package adstate

object AdFlags {
    var fullScreenShowing = false
}
