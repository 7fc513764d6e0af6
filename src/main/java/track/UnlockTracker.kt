/*
 * Builds a TrackSpec from a source and an item's key and title, and sets its page name from the
 * intent's key_source. The locked and unlocked events are written to the Android log under the tag
 * "Track".
 */
package track

import android.content.Intent
import android.util.Log
import com.bralerix.data.model.pack.RalveTraItem
import com.bralerix.plugin.track.TrackSpec

// Unlock tracking of a theme pack part
object UnlockTracker {
    @JvmStatic
    fun unlockSpec(source: String?, item: RalveTraItem): TrackSpec = TrackSpec()
        .putExtra("source", source.orEmpty()).putExtra("key", item.key.orEmpty()).putExtra("title", item.title.orEmpty())

    @JvmStatic
    fun setSource(intent: Intent, spec: TrackSpec) {
        // A missing key_source gives an empty page name.
        spec.setPageName(intent.getStringExtra("key_source").orEmpty())
    }

    @JvmStatic
    fun trackUnlocked(intent: Intent, spec: TrackSpec) = Log.i("Track", "supertheme_unlock unlocked ${spec.extras}")

    @JvmStatic
    fun trackLocked(intent: Intent, spec: TrackSpec) = Log.i("Track", "supertheme_unlock locked ${spec.extras}")
}
