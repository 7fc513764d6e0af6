package com.bralerix.ui.tryout

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ikeyboard.theme.love.heart.neon.R

// The page where the user types to try a keyboard theme
class TryoutKeyboardActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tryout_keyboard)
    }
}
