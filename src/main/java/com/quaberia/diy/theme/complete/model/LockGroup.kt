package com.quaberia.diy.theme.complete.model

import com.kika.kikaguide.moduleBussiness.Lock

// The lock of each part of a DIY theme, by part type: 0 background, 1 button, 2 sound, 3 font, 4 effect
class LockGroup {
    val locks = sortedMapOf<Int, Lock>()

    fun setBackgroundLock(lock: Lock?) = set(TYPE_BACKGROUND, lock)

    fun setButtonLock(lock: Lock?) = set(TYPE_BUTTON, lock)

    fun setSoundLock(lock: Lock?) = set(TYPE_SOUND, lock)

    fun setFontLock(lock: Lock?) = set(TYPE_FONT, lock)

    fun setEffectLock(lock: Lock?) = set(TYPE_EFFECT, lock)

    fun lockedTypes() = locks.filterValues { it != Lock.FREE }.keys.toList()

    private fun set(type: Int, lock: Lock?) {
        locks[type] = lock ?: Lock.FREE
    }

    companion object {
        const val TYPE_BACKGROUND = 0
        const val TYPE_BUTTON = 1
        const val TYPE_SOUND = 2
        const val TYPE_FONT = 3
        const val TYPE_EFFECT = 4
    }
}
