/*
 * Shows a frameless, fullscreen transparent confirmation dialog. It closes when its root view is
 * tapped, or 2.5 seconds after its observers are set up, whichever comes first.
 */
package app.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.coroutines.launch
import app.databinding.ActivateSuccessBinding
import base.BaseDialogFragment
import com.ikeyboard.theme.love.heart.neon.R
import kotlinx.coroutines.delay

internal class ActivateSuccessDialogFragment : BaseDialogFragment<ActivateSuccessBinding>() {

    companion object {
        /**
         * Auto-dismiss delay in milliseconds, so 2500 means 2.5 seconds.
         */
        private const val LIFECYCLE_DURATION: Long = 2500L
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): ActivateSuccessBinding {
        return ActivateSuccessBinding.inflate(inflater, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog is built, so the frameless fullscreen
        // theme applies to it.
        setStyle(STYLE_NO_FRAME, R.style.FullscreenTransparentDialog)
    }

    override fun setupViews() {
        binding.vRoot.setOnClickListener {
            // Dismissing with state loss allowed lets a tap close the dialog even after the host
            // has saved its state.
            dismissAllowingStateLoss()
        }
    }

    override fun setupObservers() {
        // Close the dialog on its own after a short delay
        lifecycleScope.launch {
            delay(LIFECYCLE_DURATION)
            // The state-loss variant keeps the timed close from throwing if state was saved during
            // the delay.
            dismissAllowingStateLoss()
        }
    }
}
