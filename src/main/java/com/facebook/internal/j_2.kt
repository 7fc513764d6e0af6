package com.facebook.internal

import android.content.Intent
import com.bralerix.data.model.pack.RalveTraItem
import com.bralerix.plugin.track.TrackSpec
import android.util.Log

// Unlock tracking of a theme pack part
object j_2 {
    @JvmStatic
    fun f(source: String?, item: RalveTraItem): TrackSpec = TrackSpec()
        .putExtra("source", source.orEmpty()).putExtra("key", item.key.orEmpty()).putExtra("title", item.title.orEmpty())

    @JvmStatic
    fun n(intent: Intent, spec: TrackSpec) {
        spec.setPageName(intent.getStringExtra("key_source").orEmpty())
    }

    @JvmStatic
    fun w(intent: Intent, spec: TrackSpec) = Log.i("Track", "supertheme_unlock unlocked ${spec.extras}")

    @JvmStatic
    fun q(intent: Intent, spec: TrackSpec) = Log.i("Track", "supertheme_unlock locked ${spec.extras}")
}
