/*
 * Converts TrackSpec extras into TrackParams. It moves specs through intents as a HashMap under
 * key_track_spec and rebuilds a new TrackSpec when reading. Several methods are aliases of
 * toParams and copy.
 */
package track

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.bralerix.plugin.track.TrackSpec
import tracking.TrackParams

object TrackSpecIntentHelper {
    private const val KEY_TRACK_SPEC = "key_track_spec"

    /**
     * Only an Activity context whose intent has a key_source string adds source; otherwise the
     * params stay empty.
     */
    fun fromContext(context: Context) = TrackParams().apply {
        (context as? Activity)?.intent?.getStringExtra("key_source")?.let { add("source", it) }
    }

    fun toParams(spec: TrackSpec) = TrackParams().apply { spec.extras.forEach { (key, value) -> add(key, value) } }

    fun putTrackSpec(intent: Intent, spec: TrackSpec) {
        // Only the extras are written, copied into a HashMap so the extra is Serializable.
        intent.putExtra(KEY_TRACK_SPEC, HashMap(spec.extras))
    }

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    fun getTrackSpec(intent: Intent): TrackSpec? = (intent.getSerializableExtra(KEY_TRACK_SPEC) as? Map<String, String>)
        ?.let { extras -> TrackSpec().apply { this.extras.putAll(extras) } }

    fun copy(dst: TrackSpec, src: TrackSpec?) {
        // Adds src's extras to dst, overwriting equal keys; a null src changes nothing.
        src?.let { dst.extras.putAll(it.extras) }
    }

    fun copyTrackSpec(dst: TrackSpec, src: TrackSpec?) = copy(dst, src)

    fun toTrackExtra(spec: TrackSpec) = toParams(spec)

    fun toTrackParams(spec: TrackSpec) = toParams(spec)

    fun putIntentExtras(spec: TrackSpec, intent: Intent) = copy(spec, getTrackSpec(intent))
}
