package tab

// A tab of the main screen; the main screen sets the child page to open
interface TabPage {
    var tabIndex: Int
}
