package app.page

/**
 * Exposes one integer page index through getPageIndex.
 */
interface PageIndexProvider {
    fun getPageIndex(): Int
}
