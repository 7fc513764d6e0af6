/*
 * Callbacks for integer unlock progress, completion and the unlocked result.
 */
package unlock

interface UnlockCallback {
    fun onProgress(progress: Int)

    fun onComplete()

    fun onUnlocked()
}
