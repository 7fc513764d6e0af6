/*
 * Describes a background choice by local uri or download url, with flags that default to false so
 * callers set only those that apply.
 */
package com.quaberia.diy.theme.res.bg.model

import android.net.Uri
import com.kika.kikaguide.moduleBussiness.Lock

class DiyBgSelectItem(
    val uri: Uri?,
    val downloadUrl: String?,
    val hasPreview: Boolean,
    val lock: Lock?,
    val hasCustomBackground: Boolean = false,
    val isCurrentTheme: Boolean = false,
    val isAiTheme: Boolean = false
)
