package com.bralerix.ui.main.home2.data

data class HomeBannerItem(val picUrl: String? = null)
