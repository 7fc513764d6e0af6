package com.kika.kikaguide.moduleBussiness

import java.io.Serializable

data class Lock(val type: Int) : Serializable
