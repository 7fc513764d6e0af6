package app.unlock

import app.unlock.model.AdLoader
import app.unlock.model.UnlockMode

// What the unlock sheet asks of the page that shows it
interface UnlockController {
    fun getUnlockMode(): UnlockMode

    fun getUnlockStyle(): AdLoader

    fun getUnlockTitle(): String

    fun requestUnlock(packageId: String?)

    fun refresh()

    fun setListener(listener: UnlockListener?)

    fun onClose()
}
