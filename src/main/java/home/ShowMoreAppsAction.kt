/*
 * A callable that calls MoreAppsHelper.open with the fragment's context and does nothing while the
 * fragment is detached.
 */
package home

import app.home.KeyboardHomeFragment
import app.sticker.MoreAppsHelper

class ShowMoreAppsAction(private val fragment: KeyboardHomeFragment) : () -> Unit {
    override fun invoke() {
        fragment.context?.let { MoreAppsHelper.open(it) }
    }
}
