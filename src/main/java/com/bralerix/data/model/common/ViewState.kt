package com.bralerix.data.model.common

// state 1 loading, 2 content, other error
data class ViewState<T>(val state: Int, val date: T?)
