package app.data

/**
 * Every field has a default, so the class also gets a no-argument constructor.
 */
class StoreItem(val key: String = "", val title: String = "", val thumbUrl: String? = null)
