/*
 * An interface with a single no-argument method, invokeAllUnlockCallback, for implementers.
 */
package ralvetra

interface UnlockCallback {
    fun invokeAllUnlockCallback()
}
