/*
 * Fast start is on only when the remote config value splash_fast_start equals "1".
 */
package startup

import config.RemoteConfig

object StartupConfig {
    fun isFastStart() = RemoteConfig.getString("splash_fast_start") == "1"
}
