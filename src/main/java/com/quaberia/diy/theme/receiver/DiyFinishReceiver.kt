package com.quaberia.diy.theme.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

// Closes a DIY page when "action_finish_diy_event" is sent
abstract class DiyFinishReceiver : BroadcastReceiver() {
    abstract fun onFinish()

    override fun onReceive(context: Context, intent: Intent) = onFinish()
}
