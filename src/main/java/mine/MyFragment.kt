package mine

import android.view.LayoutInflater
import android.view.ViewGroup
import app.base.BaseBindingFragment
import app.databinding.FragmentMyBinding

// The My tab: the user's own wallpapers
class MyFragment : BaseBindingFragment<FragmentMyBinding>() {
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) = FragmentMyBinding.inflate(inflater, container, false)
}
