package privacy

import android.app.Dialog

object PrivacyDialogHelper {
    var dialog: Dialog? = null

    // Regions where the consent dialog offers no way to decline
    val regionCodes = listOf("KR", "BR", "IN")
}
