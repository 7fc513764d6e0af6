// Stand-in for the ad network's pool of loaded ads: it never holds one.
package adpool

object AdPool {
    fun get(oid: String): PooledAd? = null

    class PooledAd {
        fun release() {}
    }
}
