package app.entry

import androidx.lifecycle.MutableLiveData
import config.RemoteConfig

object EntryConfig {
    /**
     * Reads partner_entry_hidden once, when the object is first used.
     */
    val config = MutableLiveData(RemoteConfig.getString("partner_entry_hidden"))

    /**
     * Hidden only when the value is exactly "1"; any other value or null counts as shown.
     */
    fun isEntryHidden() = config.value == "1"
}
