/*
 * A listener with three callbacks: unlocked, integer progress and completion.
 */
package unlock

interface FontDetailListener {
    fun onUnlocked()

    fun onProgress(progress: Int)

    fun onComplete()
}
