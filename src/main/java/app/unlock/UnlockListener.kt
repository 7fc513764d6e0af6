/*
 * Download callbacks: start, a progress value, then completion.
 */
package app.unlock

interface UnlockListener {
    fun onDownloadStart()

    fun onProgress(p: Int)

    fun onDownloadComplete()
}
