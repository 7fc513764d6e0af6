/*
 * Turns a Lock into its lowercase name for tracking, using FREE when it is null.
 */
package track

import com.bralerix.plugin.track.TrackSpec
import com.kika.kikaguide.moduleBussiness.Lock

object UnlockTrackHelper {
    fun getUnlockList(lock: Lock?): String = (lock ?: Lock.FREE).name.lowercase()

    fun putLock(spec: TrackSpec, lock: Lock) {
        spec.putExtra("lock", lock.name.lowercase())
    }
}
