// Stand-in for the ad network's native ad object: the ad stand-in serves none, so nothing creates one.
package kd

class EmbeddedAd
