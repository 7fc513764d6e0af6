// Stand-in for the sticker store's ad unit: the ad network serves nothing for it.
package app.adunits

object StoreAdUnit
