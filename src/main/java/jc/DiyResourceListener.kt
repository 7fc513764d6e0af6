/*
 * Declares the callbacks that the DIY resource screen's host must handle.
 */
package jc

interface DiyResourceListener {
    fun onCloseRequested()

    fun hidePreviewIfShown()

    fun showAiAgainDialog()

    fun onNextClicked()

    fun onDismissed()
}
