/*
 * A plain frame layout with the context and attribute constructor, so layout files can inflate it.
 */
package com.bralerix.ui.maker

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class PhotoMakerViewContainer(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
