package com.bralerix.selledor

import android.content.Context
import com.bralerix.plugin.manager.App
import com.bralerix.selledor.data.SelleDorSetting
import com.google.gson.Gson

// The auto wallpaper setting, whether it is on, and the wallpapers it cycles through
object SelleDorStore {
    private val gson = Gson()
    private val prefs get() = App.getContext().getSharedPreferences("selledor", Context.MODE_PRIVATE)

    fun readSetting(): SelleDorSetting =
        prefs.getString("setting", null)?.let { gson.fromJson(it, SelleDorSetting::class.java) } ?: SelleDorSetting()

    fun save(setting: SelleDorSetting, enabled: Boolean, imageUrls: List<String>) {
        prefs.edit()
            .putString("setting", gson.toJson(setting))
            .putBoolean("enabled", enabled)
            .putString("image_urls", gson.toJson(imageUrls))
            .putInt("next_index", 0)
            .apply()
    }

    fun isEnabled() = prefs.getBoolean("enabled", false)

    // The next wallpaper's image address, moving the turn on by one
    fun takeNextImageUrl(): String? {
        val urls = gson.fromJson(prefs.getString("image_urls", "[]"), Array<String>::class.java)
        if (urls.isEmpty()) return null
        val index = prefs.getInt("next_index", 0) % urls.size
        prefs.edit().putInt("next_index", index + 1).apply()
        return urls[index]
    }
}
