/*
 * Builder keeps pairs in insertion order; putting an existing key again replaces its value but
 * keeps its first position.
 */
package eventparams

class EventParams {
    class Builder {
        val values = linkedMapOf<String, String>()

        fun put(key: String, value: String) = apply { values[key] = value }
    }
}
