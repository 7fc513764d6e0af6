/*
 * Keeps a process-wide consent flag in memory only, so it starts false on each launch.
 */
package consent

object ConsentState {
    var agreed = false
}
