package startup

// The main screen's first steps: the privacy consent, then the start-up work
object LaunchFlowManager {
    fun register(listener: Listener, mode: Int) {
        listener.showPrivacyDialog(mode != 2)
    }

    fun onPrivacyDone(listener: Listener) {
        listener.onStartup()
    }

    interface Listener {
        fun onStartup()

        fun showPrivacyDialog(excludeCoverageType: Boolean)
    }
}
