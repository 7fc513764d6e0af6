/*
 * A process-wide flag telling whether the splash ad has already been shown.
 */
package splash

object SplashAdState {
    var hasShownSplashAd = false
}
