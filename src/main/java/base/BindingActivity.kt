package base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

abstract class BindingActivity<B : ViewBinding> : AppCompatActivity() {

    var realBinding: B? = null
        private set

    val binding: B
        get() = realBinding!!

    abstract fun inflateBinding(): B

    open fun setupStatusBar() {}

    open fun initViews() {}

    open fun setupObservers() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupStatusBar()
        realBinding = inflateBinding()
        setContentView(binding.root)
        initViews()
        setupObservers()
    }
}
