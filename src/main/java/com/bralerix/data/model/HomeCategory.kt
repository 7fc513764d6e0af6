/*
 * Home category with a key and a display name, both empty by default.
 */
package com.bralerix.data.model

data class HomeCategory(val key: String = "", val name: String = "")
