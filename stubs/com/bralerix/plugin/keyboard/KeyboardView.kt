// Stand-in for the keyboard engine's KeyboardView: the engine is not rebuilt, so this draws no keys.
package com.bralerix.plugin.keyboard

import android.content.Context
import android.util.AttributeSet
import android.view.View

class KeyboardView(context: Context, attrs: AttributeSet?) : View(context, attrs)
