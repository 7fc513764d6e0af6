/*
 * List row that wraps a single PageItem theme entry.
 */
package com.bralerix.data.model

import com.bralerix.data.model.dataset.PageItem

class ThemePageItem(val pageItem: PageItem) : Item
