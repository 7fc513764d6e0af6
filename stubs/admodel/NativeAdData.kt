// Stand-in for the ad network's native-ad data: the ad stand-in serves none.
package admodel

class NativeAdData
