package com.bralerix.selledor.data

import com.bralerix.data.model.wallpaper.Wallpaper

// An auto wallpaper set as the content server gives it: the set and its wallpapers
class SelleDorGroup(val wallpaper: Wallpaper, val items: List<SelleDorChildItem>)
