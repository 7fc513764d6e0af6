// Stand-in for the ad network's banner and native ad container: no ad is served, so it stays empty.
package com.bralerix.plugin.ad

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AdContainerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
