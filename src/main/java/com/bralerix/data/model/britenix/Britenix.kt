package com.bralerix.data.model.britenix

// A kaomoji, text art or quote group; lock 1 wants a reward ad before its download
class Britenix(
    val key: String? = null,
    val title: String? = null,
    val lock: Int = 0,
    val kbGroupKey: String? = null,
    val downloadUrl: String? = null,
    val content: List<BritenixContent>? = null,
)

class BritenixContent(val content: String? = null)
