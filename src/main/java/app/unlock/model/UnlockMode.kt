package app.unlock.model

import androidx.annotation.StringRes

// What the sheet unlocks, named on its button
class UnlockMode(@StringRes val name: Int)
