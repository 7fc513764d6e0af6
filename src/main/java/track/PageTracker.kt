/*
 * Builds the AI style picker's track spec and names an item's selection status.
 */
package track

import com.bralerix.plugin.track.TrackSpec
import model.AiStyleItem

object PageTracker {
    fun buildTrackSpec(): TrackSpec = TrackSpec().apply { pageName = "ai_style_choose" }

    fun statusOf(item: AiStyleItem?): String = if (item == null) "unselected" else "selected"
}
