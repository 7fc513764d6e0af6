package com.bralerix.sound.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ikeyboard.theme.love.heart.neon.R

// The page where the user types to hear the keyboard sound just applied
class KeyboardSoundTryActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_keyboard_sound_try)
    }
}
