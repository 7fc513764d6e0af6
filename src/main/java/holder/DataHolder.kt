package holder

// Hands objects from one page to the next inside the process
object DataHolder {
    val cache = HashMap<String, Any?>()

    fun put(key: String, value: Any?) {
        cache[key] = value
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, default: T?, remove: Boolean): T? =
        (if (remove) cache.remove(key) else cache[key]) as T? ?: default
}
