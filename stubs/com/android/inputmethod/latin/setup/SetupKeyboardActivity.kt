// Stand-in for the keyboard engine's setup guide (enable and pick the input method): the engine is
// not rebuilt here, so the screen only names the step.
package com.android.inputmethod.latin.setup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

class SetupKeyboardActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = "Enable the keyboard in the system settings" })
    }

    companion object {
        fun newIntent(context: Context, params: Bundle): Intent =
            Intent(context, SetupKeyboardActivity::class.java).putExtra("extra_bundle", params)
    }
}
