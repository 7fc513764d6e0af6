package app.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import tab.TabPage

abstract class BaseFragment<B : ViewBinding> : Fragment(), TabPage {
    var bindingOrNull: B? = null
        private set
    val binding: B get() = bindingOrNull!!

    // The page of this tab that the main screen asked for
    override var tabIndex = -1

    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): B

    open fun setupViews() {}

    open fun observeViewModels() {}

    open fun onUserVisibilityChanged(visible: Boolean) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        bindingOrNull = inflateBinding(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
        observeViewModels()
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) onUserVisibilityChanged(true)
    }

    override fun onPause() {
        super.onPause()
        if (!isHidden) onUserVisibilityChanged(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        onUserVisibilityChanged(!hidden)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bindingOrNull = null
    }
}
