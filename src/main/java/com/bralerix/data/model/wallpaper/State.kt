package com.bralerix.data.model.wallpaper

// unlockedType: LOCKED until the user unlocks the wallpaper, then UNLOCKED
class State(var unlockedType: Int) {
    val isLocked get() = unlockedType == LOCKED

    companion object {
        const val LOCKED = 0
        const val UNLOCKED = 1
    }
}

fun State.set(other: State) {
    unlockedType = other.unlockedType
}
