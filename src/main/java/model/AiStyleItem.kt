/*
 * Data types for AI styles: a style, a list of styles, and a generation result URL.
 */
package model

data class AiStyleItem(val key: String, val title: String, val thumbUrl: String?)

class AiStyleList(val styles: List<AiStyleItem>)

class AiGenerateResult(val url: String)
