package androidx.camera.lifecycle

import startup.LaunchFlowManager

class a_2(private val target: Any, private val id: Int) {
    fun d() {
        when (id) {
            21 -> LaunchFlowManager.onPrivacyDone(target as LaunchFlowManager.Listener)
        }
    }
}
