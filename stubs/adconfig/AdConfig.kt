// Stand-in for the remote ad config: reward ads are never waited for.
package adconfig

object AdConfig {
    fun shouldWaitForRewardAd() = false
}
