/*
 * Navigation targets the splash screen can go to: home, or home with data.
 */
package navigation

interface SplashNavigator {
    fun openHome()

    fun openWithData(data: String)
}
