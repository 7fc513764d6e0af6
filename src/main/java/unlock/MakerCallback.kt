/*
 * MakerCallback is what the unlock dialog uses to get the ad loader whose reward ad it shows, and
 * to report a granted unlock. ProgressListener takes a start signal and integer progress.
 */
package unlock

import adcore.AdLoader
import adcore.AdPlacement

interface MakerCallback {
    fun setProgressListener(listener: ProgressListener)

    fun onMessage(message: String)

    fun onSaveResult()

    fun onUnlock()

    fun getAdPlacement(): AdPlacement

    fun getUnlockTitle(): String

    fun getConfig(): AdLoader
}

interface ProgressListener {
    fun start()

    fun setProgress(progress: Int)
}
