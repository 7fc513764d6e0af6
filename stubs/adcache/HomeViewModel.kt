// Stand-in for the ad network's cache of loading ads: the stand-in ads never wait in it.
package adcache

object HomeViewModel {
    class CachedAd(private val loading: Boolean) {
        fun isLoading(extra: Any?) = loading
    }

    fun getAd(oid: String): CachedAd? = null
}
