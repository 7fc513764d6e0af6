/*
 * Base for tab page fragments with a typed view binding. The view is built from createBinding and
 * its binding is held only while the view exists. setupViews and then observeData run once the
 * view is created. Setting tabIndex, or a pager changing the user-visible hint, forwards to the
 * onPageChanged and onUserVisibilityChanged hooks.
 */
package app.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import tab.TabPage

abstract class BaseBindingFragment<B : ViewBinding> : Fragment(), TabPage {
    /**
     * Set in onCreateView and cleared in onDestroyView; subclasses must expect null outside that
     * span.
     */
    var binding: B? = null
        private set

    // A tab page of the main screen opens the child page named by this code
    override var tabIndex: Int = -1
        set(value) {
            // The setter calls onPageChanged on every assignment, even with the same value or
            // before the view exists. The initial -1 skips the setter, so onPageChanged never sees
            // it.
            field = value
            onPageChanged(value)
        }

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): B

    open fun setupViews() {}

    open fun observeData() {}

    open fun onPageChanged(position: Int) {}

    /**
     * By default the screen name is the runtime class's simple name, so each subclass gets its own
     * name.
     */
    open fun getScreenName(): String = javaClass.simpleName

    open fun onUserVisibilityChanged(visible: Boolean) {}

    fun runDelayed(block: () -> Unit, delayMillis: Long) {
        // Each call makes a new main-looper Handler and runs block on the main thread after
        // delayMillis; the fragment keeps no handle to cancel it.
        Handler(Looper.getMainLooper()).postDelayed(block, delayMillis)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return createBinding(inflater, container).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // setupViews runs before observeData, so observers find the views already configured.
        setupViews()
        observeData()
    }

    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Called after the base class records the hint, once for each hint a pager sets.
        onUserVisibilityChanged(isVisibleToUser)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
