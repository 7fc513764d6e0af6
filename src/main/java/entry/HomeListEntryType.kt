package entry

// Which home list a launcher entry opens
enum class HomeListEntryType {
    THEME, WALLPAPER, STICKER
}
