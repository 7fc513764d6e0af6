/*
 * Row holding an optional ad, with a mutable hasShow flag that starts false.
 */
package com.bralerix.data.model

import kd.EmbeddedAd

class NativeAdItem(val ad: EmbeddedAd?) : Item {
    var hasShow = false
}
