// Stand-in for the consent service (Google's User Messaging Platform): no consent info is fetched,
// so the privacy options form does not apply unless a test says otherwise.
package consent

class ConsentManager {
    var privacyOptionsRequired = false

    fun getConsentConfirmationStatus(callback: ConsentFormStatusCallback, type: Int) {
        callback.onUserConsentStatus(privacyOptionsRequired)
    }

    interface ConsentFormStatusCallback {
        fun onUserConsentStatus(show: Boolean)
    }

    companion object {
        val instance = ConsentManager()
    }
}
