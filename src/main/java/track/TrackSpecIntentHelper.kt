package track

import android.app.Activity
import android.content.Context
import tracking.TrackParams

object TrackSpecIntentHelper {
    fun fromContext(context: Context) = TrackParams().apply {
        (context as? Activity)?.intent?.getStringExtra("key_source")?.let { add("source", it) }
    }
}
