package com.bralerix.widget

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

class RatioCardView(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs)
