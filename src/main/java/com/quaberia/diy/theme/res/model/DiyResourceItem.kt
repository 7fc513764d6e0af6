/*
 * Extension functions that turn lists of DiyResourceItem into the item models for backgrounds,
 * button effects, buttons and sounds, and that resolve a Sound's local icon drawable. Each list
 * converter first drops entries lacking the content it needs, then maps fields, using empty
 * strings for missing text and Lock(0) for a missing lock.
 */
package com.quaberia.diy.theme.res.model

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.ikeyboard.theme.love.heart.neon.R
import com.kika.kikaguide.moduleBussiness.Lock
import com.kika.kikaguide.moduleBussiness.sound.model.Sound
import com.quaberia.diy.theme.res.bg.model.DiyBackgroundItem
import com.quaberia.diy.theme.res.button.model.DiyButtonItem
import com.quaberia.diy.theme.res.effect.ButtonEffectItem
import com.quaberia.diy.theme.res.sound.model.DiySoundItem

/**
 * getIdentifier is flagged as a discouraged API; the lint warning is suppressed here.
 */
@SuppressLint("DiscouragedApi")
fun Sound.getLocalSoundDrawable(context: Context): Drawable? {
    val resource = context.resources
    return try {
        // A null icon, or a name with no matching drawable in the app package, yields 0 and falls
        // back to sound_item_img, as does any exception.
        val resId = this.icon?.let {
            resource.getIdentifier(it, "drawable", context.packageName)
        } ?: 0

        ContextCompat.getDrawable(
            context,
            if (resId != 0) resId else R.drawable.sound_item_img
        )
    } catch (e: Exception) {
        e.printStackTrace()
        ContextCompat.getDrawable(context, R.drawable.sound_item_img)
    }

}

fun List<DiyResourceItem>.toDiyBackgroundList(groupName: String): List<DiyBackgroundItem> {
    // Only entries with diyContent are kept, and every result gets groupName as its groupTitle.
    return this.filter { it.diyContent != null }.map {
        DiyBackgroundItem(
            it.title.orEmpty(),
            it.type,
            it.thumbUrl ?: "",
            it.key.orEmpty(),
            it.diyContent ?: DiyItemContent(""),
            it.authorId,
            it.lock ?: Lock(0)
        ).also { item ->
            item.groupTitle = groupName
        }
    }
}

fun List<DiyResourceItem>.toDiyButtonEffectList(): List<ButtonEffectItem> {
    return this.filter {
        // Requires content whose URL is not null or empty; the type comes from that content, 0 if
        // absent.
        it.diyContent != null && !it.diyContent.isUrlNullOrEmpty
    }.map { item ->
        ButtonEffectItem().apply {
            title = item.title.orEmpty()
            key = item.key.orEmpty()
            type = item.diyContent?.type ?: 0
            thumbUrl = item.thumbUrl
            resourceUrl = item.diyContent?.resourceURL ?: ""
            lock = item.lock ?: Lock(0)
        }
    }
}

fun List<DiyResourceItem>.toDiyButtonList(): List<DiyButtonItem> {
    return this.filter {
        // A null diyContent makes resourceURL null, which counts as empty, so such entries are
        // dropped.
        !it.diyContent?.resourceURL.isNullOrEmpty()
    }.map { item ->
        DiyButtonItem(
            item.key.orEmpty(),
            item.thumbUrl ?: "",
            item.diyContent?.resourceURL ?: "",
            item.lock ?: Lock(0)
        ).apply {
            title = item.title.orEmpty()
        }
    }
}

fun List<DiyResourceItem>.toDiySoundList(): List<DiySoundItem> {
    return this
        .filter { it.diyContent != null && !it.diyContent.isUrlNullOrEmpty }
        .map { item ->
            DiySoundItem(
                Sound().apply {
                    // key may stay null while name falls back to an empty string.
                    key = item.key
                    type = 5
                    preview = item.thumbUrl
                    download_url = item.diyContent?.resourceURL ?: ""
                    name = item.key.orEmpty()
                    title = item.title
                },
                item.lock ?: Lock(0)
            )
        }
}
