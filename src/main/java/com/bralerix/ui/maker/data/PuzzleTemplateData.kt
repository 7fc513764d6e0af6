package com.bralerix.ui.maker.data

// A template's layout from the content server: background colour and image frames as fractions of the maker
class PuzzleTemplateData(val background: String = "#FFFFFF", val layers: List<List<Float>> = emptyList())
