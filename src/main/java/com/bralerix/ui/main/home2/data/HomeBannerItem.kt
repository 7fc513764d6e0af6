/*
 * A home banner entry: a picture address and a page item, both optional.
 */
package com.bralerix.ui.main.home2.data

import com.bralerix.data.model.dataset.PageItem

data class HomeBannerItem(val picUrl: String? = null, val pageItem: PageItem? = null)
