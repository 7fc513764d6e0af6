// Stand-in for the app's ad slots: the ad network serves nothing for them.
package app.adslots

object AdSlots {
    object Store
}
