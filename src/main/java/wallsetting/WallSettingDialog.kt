package wallsetting

// The auto wallpaper screen's settings gear opens the auto wallpaper settings
typealias WallSettingDialog = selledor.SelleDorSettingsFragment
