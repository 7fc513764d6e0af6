// Stand-in for the keyboard engine's status: the engine is not rebuilt here, so its settings count
// as loaded unless a test says otherwise.
package keyboard

object KeyboardStatus {
    var settingsReady = true

    fun isSettingsReady(): Boolean = settingsReady
}
