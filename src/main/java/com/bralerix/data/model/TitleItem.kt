/*
 * List row that shows a title, which may be null.
 */
package com.bralerix.data.model

class TitleItem(val title: String?) : Item
