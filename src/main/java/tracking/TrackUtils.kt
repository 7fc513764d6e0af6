/*
 * Builds a TrackSpec that always carries the source extra. When a resource is given, it also sets
 * the resource's key as the key and its name as the title.
 */
package tracking

import com.bralerix.plugin.track.TrackSpec
import com.bralerix.zallerio.model.ZalleRioResouce

object TrackUtils {
    fun buildTrackSpec(source: String, resource: ZalleRioResouce?) = TrackSpec().apply {
        putExtra("source", source)
        resource?.let {
            setKey(it.key)
            setTitle(it.name)
        }
    }
}
