// Stand-in for the remote ad settings of the unlock reward ad: the app's defaults, wait on, 8 s.
package adconfig

object UnlockAdConfig {
    fun isWaitEnabled() = true

    fun waitTimeoutMillis() = 8000L
}
