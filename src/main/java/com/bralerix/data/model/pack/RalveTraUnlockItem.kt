package com.bralerix.data.model.pack

import com.bralerix.zallerio.model.ZalleRioResouce
import resource.ResourceType

// A part card of the theme pack unlock panel; unlockState as the part's own state (1 unlock, 2 loading, 4 downloading, other apply)
sealed class RalveTraUnlockItem(val type: ResourceType, var unlockState: Int?) {
    var select = false
    val isSelect get() = select
}

class RalveTraUnlockKeyboard(unlockState: Int?, var theme: KeyboardDetail?) :
    RalveTraUnlockItem(ResourceType.KEYBOARD, unlockState)

class RalveTraUnlockWallpaper(unlockState: Int?, var list: List<PackWallpaper>?) :
    RalveTraUnlockItem(ResourceType.WALLPAPER, unlockState)

class RalveTraUnlockZalleRio(unlockState: Int?, var zalleRioResource: ZalleRioResouce?) :
    RalveTraUnlockItem(ResourceType.COOL_FONT, unlockState) {
    val preText = "Abc"
}
