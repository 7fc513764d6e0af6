/*
 * Dialog base that keeps a nullable view binding from onCreateView to onDestroyView and calls
 * setupViews, then observeData, once the view exists.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding

abstract class BaseBindingDialogFragment<B : ViewBinding> : DialogFragment() {
    var viewBinding: B? = null
        private set

    /**
     * Must return an instance of B, because onCreateView casts the result unchecked and a wrong
     * type only fails later where B is used.
     */
    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding

    open fun setupViews() {}

    open fun observeData() {}

    // Shows the dialog unless the host has already saved its state
    fun showSafely(fm: FragmentManager, tag: String) {
        // show commits a transaction, which throws once state is saved, so in that case the call
        // is skipped and the dialog never appears.
        if (!fm.isStateSaved) show(fm, tag)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = createBinding(inflater, container) as B
        return viewBinding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
        observeData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Nulled so no view outlives onDestroyView; viewBinding reads null from here on.
        viewBinding = null
    }
}
