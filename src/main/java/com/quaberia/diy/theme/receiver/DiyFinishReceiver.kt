package com.quaberia.diy.theme.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

abstract class DiyFinishReceiver : BroadcastReceiver() {
    abstract fun onFinish()

    override fun onReceive(context: Context, intent: Intent) = onFinish()
}
