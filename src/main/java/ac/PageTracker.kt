/*
 * Keeps the DIY theme editor's selections, click count and item sets in one shared singleton that
 * any caller can read or change. createSpec copies the page name and four selections into a new
 * TrackSpec. report and reportClick pass that spec to a DiyClickEvent, which sends it to
 * EventReporter under category diy_theme_page with its own action. Next and save events first add
 * their tab position.
 */
package ac

import com.bralerix.plugin.track.TrackSpec
import mk.EventReporter

// The DIY editor's page state for its reports
object PageTracker {
    var selectedBackground = ""
    var selectedButton = ""
    var selectedEffect = ""
    var selectedSound = ""
    var pageName: String? = ""
    var testGroup: String? = ""
    var clickCount = 0
    val clickedItems = mutableSetOf<String>()
    val shownTabs = mutableSetOf<String>()
    val changedItems = mutableSetOf<String>()

    /**
     * Reads the fields when called, so a spec built before a selection changes keeps the older
     * string.
     */
    fun createSpec(): TrackSpec = TrackSpec().also { it.pageName = pageName }
        .putExtra("background", selectedBackground)
        .putExtra("button", selectedButton)
        .putExtra("effect", selectedEffect)
        .putExtra("sound", selectedSound)

    /**
     * Adds the items as one comma-joined changed extra in the set's iteration order, e.g.
     * {"bg","sound"} gives "bg,sound".
     */
    fun report(spec: TrackSpec, items: Set<String>, event: DiyClickEvent) =
        event.report(spec.putExtra("changed", items.joinToString(",")))

    fun reportClick(spec: TrackSpec, event: DiyClickEvent) {
        // The counter rises before the event is sent, once per call, whatever the event is.
        clickCount++
        event.report(spec)
    }

    fun reportUnsaved(spec: TrackSpec, event: UnsavedClickEvent) = event.report(spec)
}

abstract class DiyClickEvent(private val action: String) {
    open fun report(spec: TrackSpec) = EventReporter.report("diy_theme_page", action, spec)
}

class NextClickEvent(val position: Int, val spec: TrackSpec) : DiyClickEvent("next_click") {
    /**
     * Puts position as the tab extra, e.g. 2 becomes "2", then lets the base class send the spec.
     */
    override fun report(spec: TrackSpec) = super.report(spec.putExtra("tab", position.toString()))
}

class SaveClickEvent(val position: Int, val spec: TrackSpec) : DiyClickEvent("save_click") {
    override fun report(spec: TrackSpec) = super.report(spec.putExtra("tab", position.toString()))
}

class UnsavedClickEvent(val spec: TrackSpec) : DiyClickEvent("unsaved_click")

object OnExitClick : DiyClickEvent("exit_click")

object OnDismissClick : DiyClickEvent("exit_dialog_leave")
