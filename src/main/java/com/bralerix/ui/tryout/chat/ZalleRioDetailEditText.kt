/*
 * An AppCompatEditText with no behaviour added beyond its constructor.
 */
package com.bralerix.ui.tryout.chat

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class ZalleRioDetailEditText(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs)
