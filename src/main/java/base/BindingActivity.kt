/*
 * Activity base that inflates its binding in onCreate and runs the setup hooks in a fixed order.
 */
package base

import android.os.Bundle
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

abstract class BindingActivity<B : ViewBinding> : AppCompatActivity() {

    var realBinding: B? = null
        private set

    val binding: B
        get() = realBinding!!

    abstract fun inflateBinding(): B

    open fun getPageName(): String = javaClass.simpleName

    open fun setupStatusBar() {}

    open fun initViews() {}

    open fun setupObservers() {}

    open fun setupList() {}

    open fun onPageVisible() {}

    open fun initData() {}

    fun showToast(@StringRes resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the binding and content view exist, so overrides must not touch binding.
        setupStatusBar()
        realBinding = inflateBinding()
        setContentView(binding.root)
        // Views, then observers, then the list, then data, so loading finds views and observers
        // already in place.
        initViews()
        setupObservers()
        setupList()
        initData()
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, so it repeats each time the user returns to the page.
        onPageVisible()
    }
}
