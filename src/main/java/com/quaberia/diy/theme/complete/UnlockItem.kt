package com.quaberia.diy.theme.complete

// A locked part of the theme on the complete page; type as in LockGroup
class UnlockItem(val type: Int) {
    var hasUnlocked = false
    var hasLoading = false
}
