/*
 * On each alarm or unlock broadcast while auto wallpaper is on, takes the next stored image
 * address, downloads and decodes the image, and sets it as the system wallpaper. Only the alarm
 * action books the next alarm, and it does so before the download, so a failed change still leaves
 * a later change planned.
 */
package com.bralerix.selledor

import android.app.WallpaperManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import apputil.AppUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import repository.ContentApi

// Sets the next wallpaper of the auto wallpaper list, on an alarm or when the phone is unlocked
class SelleDorChangeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (!SelleDorStore.isEnabled()) return
        val appContext = context.applicationContext
        if (intent.action == SelleDorScheduler.ACTION_CHANGE) SelleDorScheduler.scheduleAlarm(appContext, SelleDorStore.readSetting())
        // goAsync keeps the broadcast alive while the coroutine works, and finish still runs when
        // the change throws, because runCatching holds the error.
        val pending = goAsync()
        AppUtil.appScope().launch {
            runCatching { changeWallpaper(appContext) }
            pending?.finish()
        }
    }

    companion object {
        suspend fun changeWallpaper(context: Context) = withContext(Dispatchers.IO) {
            val url = SelleDorStore.takeNextImageUrl() ?: return@withContext
            val bitmap = ContentApi.client.newCall(Request.Builder().url(url).build()).execute().use {
                BitmapFactory.decodeStream(it.body!!.byteStream())
            }
            WallpaperManager.getInstance(context).setBitmap(bitmap)
        }
    }
}
