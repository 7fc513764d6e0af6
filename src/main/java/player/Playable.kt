/*
 * A minimal start and stop contract for something that plays.
 */
package player

interface Playable {
    fun start()

    fun stop()
}
