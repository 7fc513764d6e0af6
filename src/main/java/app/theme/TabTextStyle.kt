package app.theme

object TabTextStyle {
    // Text sizes in sp of the selected and of the other tabs
    val textSizes = 18f to 15f
}
