/*
 * Top list row that pairs banner data with a list of theme rows.
 */
package com.bralerix.data.model

import com.bralerix.ui.main.home2.data.HomeBannerData

class ThemeTopItem(val bannerData: HomeBannerData, val themeList: List<ThemePageItem>) : Item
