/*
 * One settings row: its type code, optional icon and title.
 */
package app.settings

import android.graphics.drawable.Drawable

class SettingsItem(val type: Int, val icon: Drawable?, val title: String)
