/*
 * Lets a page ask its host for the current and the default tab index.
 */
package tab

interface TabHost {
    fun getCurrentTab(): Int

    fun getDefaultTab(): Int
}
