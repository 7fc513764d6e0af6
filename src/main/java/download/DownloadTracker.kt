/*
 * One shared instance from getInstance keeps the names in a concurrent set, so any thread can add,
 * remove or check without locking; adding a name twice keeps one entry and a single remove clears
 * it.
 */
package download

import java.util.concurrent.ConcurrentHashMap

// The theme packs being downloaded, by package name
class DownloadTracker private constructor() {
    private val downloading = ConcurrentHashMap.newKeySet<String>()

    fun addDownloading(packageName: String) {
        downloading += packageName
    }

    fun removeDownloading(packageName: String) {
        downloading -= packageName
    }

    fun isDownloading(packageName: String) = packageName in downloading

    companion object {
        private val instance = DownloadTracker()

        @JvmStatic
        fun getInstance() = instance
    }
}
