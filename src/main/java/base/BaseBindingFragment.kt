/*
 * Tab page base: the binding lives from onCreateView to onDestroyView, setupViews and then
 * observeData run once the view exists, and onUserVisibleChanged reports visibility by combining
 * resume and pause with show and hide.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import tab.TabPage
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BaseBindingFragment<B : ViewBinding> : Fragment(), TabPage {
    var bindingOrNull: B? = null
        private set
    val binding: B get() = bindingOrNull!!

    // Set by the main screen to open one of this tab's sections
    override var tabIndex = -1
        set(value) {
            field = value
            // Runs on every assignment, even before the view exists, so overrides must cope with a
            // null binding.
            onSectionChanged(value)
        }

    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): B

    open fun setupViews() {}

    open fun observeData() {}

    open fun onSectionChanged(section: Int) {}

    open fun onUserVisibleChanged(isUserVisible: Boolean) {}

    /**
     * Runs on lifecycleScope, so the action is dropped if the fragment is destroyed before delayMs
     * passes, but it can still run after only the view is destroyed.
     */
    fun runDelayed(action: () -> Unit, delayMs: Long) {
        lifecycleScope.launch {
            delay(delayMs)
            action()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        bindingOrNull = inflateBinding(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
        observeData()
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment still resumes and pauses with its activity; the isHidden check keeps
        // those events from counting as visibility changes.
        if (!isHidden) onUserVisibleChanged(true)
    }

    override fun onPause() {
        super.onPause()
        if (!isHidden) onUserVisibleChanged(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Show and hide report here instead, so hiding while resumed reports false and a later
        // show reports true.
        onUserVisibleChanged(!hidden)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bindingOrNull = null
    }
}
