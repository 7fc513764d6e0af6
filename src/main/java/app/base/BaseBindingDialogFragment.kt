/*
 * Base for dialog fragments that use a view binding. onCreateView asks the subclass for a binding,
 * stores it and returns its root. Once the view exists, setupViews runs before observeViewModel,
 * and the binding is cleared again in onDestroyView.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding

abstract class BaseBindingDialogFragment : DialogFragment() {
    /**
     * Null before onCreateView and after onDestroyView, so code running outside the view's
     * lifetime must check it.
     */
    var binding: ViewBinding? = null
        private set

    abstract fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): ViewBinding

    open fun setupViews() {}

    open fun observeViewModel() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createBinding(inflater, container).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are set up before observers attach, so the first emitted values find them ready.
        setupViews()
        observeViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
