/*
 * Home banner settings: an interval, by default 5, and an optional list of items.
 */
package com.bralerix.ui.main.home2.data

data class HomeBannerData(val intervalTime: Int = 5, val bannerList: ArrayList<HomeBannerItem>? = null)
