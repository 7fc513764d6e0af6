/*
 * Loading states of a screen: loading, error, complete or empty.
 */
package state

enum class LoadState {
    LOADING, ERROR, COMPLETE, EMPTY
}
