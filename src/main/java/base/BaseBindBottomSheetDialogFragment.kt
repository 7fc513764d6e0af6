/*
 * Base for bottom sheets backed by a view binding: arguments are read in onCreate, the binding is
 * made in onCreateView, observers are set up in onViewCreated, and the binding is dropped in
 * onDestroyView.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseBindBottomSheetDialogFragment<B : ViewBinding> : BottomSheetDialogFragment() {
    private var bindingOrNull: B? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    val binding: B get() = bindingOrNull!!

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): B

    abstract fun setupObservers()

    open fun loadArguments() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadArguments()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        bindingOrNull = createBinding(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupObservers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view tree alive while it lives on.
        bindingOrNull = null
    }
}
