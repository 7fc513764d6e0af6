/*
 * Screen built from an intent carrying a group key and title: it shows the title at once, then
 * asks EmoticonViewModel to load the key and lets observers fill in the icon, faces, title and
 * load state. Tapping the error view repeats the load with the same key; the action view opens the
 * keyboard try-out screen.
 */
package com.bralerix.emoticon.ui.activity

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import app.emoticon.EmoticonViewModel
import app.emoticon.ui.ConnectionErrorToast
import app.emoticon.ui.EmoticonIconLoader
import app.emoticon.ui.EmoticonListUpdater
import app.emoticon.ui.EmoticonUrlLoader
import app.emoticon.ui.LoadStateHandler
import base.BindingActivity
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import com.ikeyboard.theme.love.heart.neon.R
import databinding.ActivityEmoticonContentBinding

// A text-face group: its icon, title and faces
class EmoticonContentActivity : BindingActivity<ActivityEmoticonContentBinding>() {
    private val viewModel by viewModels<EmoticonViewModel>()

    /**
     * Read from the intent on each access; a missing extra gives an empty key.
     */
    private val key get() = intent.getStringExtra(EXTRA_KEY).orEmpty()

    override fun inflateBinding() =
        ActivityEmoticonContentBinding.bind(layoutInflater.inflate(R.layout.activity_emoticon_content, null, false))

    override fun initViews() {
        // The intent's title shows before loading, and the title observer replaces it once the
        // view model posts one.
        binding.titleView.text = intent.getStringExtra(EXTRA_TITLE)
        binding.rvEmoticons.layoutManager = GridLayoutManager(this, 2)
        binding.ivClose.setOnClickListener { finish() }
        binding.errorView.setOnClickListener { viewModel.load(key) }
        binding.actionView.setOnClickListener { startActivity(Intent(this, TryoutKeyboardActivity::class.java)) }
    }

    override fun setupObservers() {
        viewModel.loadState.observe(this, LoadStateHandler(this))
        viewModel.emoticons.observe(this, EmoticonListUpdater(this))
        viewModel.iconRes.observe(this, EmoticonIconLoader(this))
        viewModel.iconUrl.observe(this, EmoticonUrlLoader(this))
        viewModel.dataError.observe(this, ConnectionErrorToast)
        viewModel.title.observe(this) { binding.titleView.text = it }
        // Loading starts only after every observer is attached; since this runs from onCreate, a
        // recreated activity loads again.
        viewModel.load(key)
    }

    companion object {
        private const val EXTRA_KEY = "extra_emoticon_key"
        private const val EXTRA_TITLE = "extra_emoticon_title"

        /**
         * Builds the intent this screen reads, putting the key and title in the extras that key
         * and initViews read.
         */
        fun newIntent(context: Context, key: String, title: String): Intent =
            Intent(context, EmoticonContentActivity::class.java).putExtra(EXTRA_KEY, key).putExtra(EXTRA_TITLE, title)
    }
}
