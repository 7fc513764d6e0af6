package track

import android.app.Activity
import android.content.Context
import com.bralerix.plugin.track.TrackSpec
import tracking.TrackParams

object TrackSpecIntentHelper {
    fun fromContext(context: Context) = TrackParams().apply {
        (context as? Activity)?.intent?.getStringExtra("key_source")?.let { add("source", it) }
    }

    fun toParams(spec: TrackSpec) = TrackParams().apply { spec.extras.forEach { (key, value) -> add(key, value) } }
}
