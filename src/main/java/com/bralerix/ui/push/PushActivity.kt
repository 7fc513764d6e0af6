package com.bralerix.ui.push

import base.BindingActivity
import databinding.ActivityPushBinding
import splash.TaskDispatcher

// A push message shown inside a phone frame that fills the screen up to phone_frame_height
class PushActivity : BindingActivity<ActivityPushBinding>() {
    override fun inflateBinding() = ActivityPushBinding.inflate(layoutInflater)

    override fun initViews() {
        binding.tvMessage.text = intent.getStringExtra("message")
        binding.phoneView.post(TaskDispatcher(this, 2))
    }
}
