/*
 * Holds the name and key of a background entry for the current theme, with no behaviour.
 */
package com.quaberia.diy.theme.res.bg.model

class BackgroundCurrentThemeItem(val name: String, val key: String)
