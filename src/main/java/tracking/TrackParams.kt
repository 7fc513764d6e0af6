/*
 * Collects tracking key–value pairs in insertion order. A repeated key overwrites its value but
 * keeps its first position.
 */
package tracking

class TrackParams {
    val values = linkedMapOf<String, String>()

    fun add(key: String, value: String) {
        values[key] = value
    }
}
