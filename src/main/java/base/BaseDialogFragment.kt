/*
 * Dialog base that owns a view binding between onCreateView and onDestroyView and runs setupViews,
 * then setupObservers, once the view exists.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding

abstract class BaseDialogFragment<B : ViewBinding> : DialogFragment() {
    var bindingOrNull: B? = null
        private set
    /**
     * Throws outside that window, so code that may run after the view is gone should read
     * bindingOrNull.
     */
    val binding: B get() = bindingOrNull!!

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): B

    open fun setupViews() {}

    open fun setupObservers() {}

    fun showDialog(fm: FragmentManager, tag: String) {
        // Commits right away, so calling this after the host has saved its state throws
        // IllegalStateException.
        show(fm, tag)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        bindingOrNull = createBinding(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
        setupObservers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bindingOrNull = null
    }
}
