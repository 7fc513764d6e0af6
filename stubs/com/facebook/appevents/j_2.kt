// Stand-in for the Facebook SDK's app-events class that the main screen touches to start it: nothing is sent.
package com.facebook.appevents

object j_2 {
    @JvmField
    var f = false
}
