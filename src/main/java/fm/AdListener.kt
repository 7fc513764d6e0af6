/*
 * A callback that asks for an ad to be requested for a given list position.
 */
package fm

interface AdListener {
    fun requestAd(position: Int)
}
