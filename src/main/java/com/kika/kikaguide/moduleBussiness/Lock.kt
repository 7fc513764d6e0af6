package com.kika.kikaguide.moduleBussiness

enum class Lock { FREE, VIDEO }
