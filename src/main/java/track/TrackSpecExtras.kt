/*
 * Extension helpers that store a TrackSpec in an intent and copy extras between specs.
 */
package track

import android.content.Intent
import com.bralerix.plugin.track.TrackSpec

fun Intent.putTrackSpec(spec: TrackSpec) {
    putExtra("key_track_spec", spec)
}

/**
 * Yields null when the extra is missing or is not a TrackSpec.
 */
fun trackSpec(intent: Intent?): TrackSpec? = intent?.getSerializableExtra("key_track_spec") as? TrackSpec

fun TrackSpec.putTrack(src: TrackSpec?) = TrackSpecIntentHelper.copy(this, src)
