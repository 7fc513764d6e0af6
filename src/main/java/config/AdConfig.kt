package config

object AdConfig {
    // Whether an unlock waits for the reward ad it asked to load
    fun isRewardWaitEnabled() = RemoteConfig.getString("reward_wait_enable") == "1"
}
