/*
 * Turns resume, pause and visible-hint callbacks into one active flag, calling onActivated or
 * onDeactivated only when that flag flips. The root view is inflated once and reused when the view
 * is created again, with initData run just before that first inflation, while bindViews runs on
 * every onCreateView. setUserVisibleHint does nothing until viewCreated is set, so onCreateView
 * replays the current hint to activate a page that became visible before its view existed.
 */
package app.sticker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ikeyboard.theme.love.heart.neon.R

abstract class LazyFragment : BaseFragment() {
    var rootView: View? = null

    var viewCreated = false

    @set:JvmName("setIsActive")
    var isActive: Boolean = false

    abstract fun initData()
    abstract fun bindViews(view: View)


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        if (rootView == null) {
            initData()
            rootView = inflater.inflate(R.layout.category_fragment_foryou, container, false)
        }

        bindViews(rootView!!)

        viewCreated = true

        if (userVisibleHint) {
            setUserVisibleHint(true)
        }

        return rootView
    }

    open fun onActivated() {
    }

    open fun onDeactivated() {
    }

    /**
     * Only a visible, active page is deactivated here, and onResume reactivates it, so pages that
     * are not visible stay inactive across pause and resume.
     */
    final override fun onPause() {
        super.onPause()
        if (userVisibleHint && isActive) {
            setActive(false)
        }
    }

    final override fun onResume() {
        super.onResume()
        if (userVisibleHint && !isActive) {
            setActive(true)
        }
    }

    final override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (viewCreated) {
            if (!isActive && isVisibleToUser) {
                setActive(true)
            } else if (isActive && !isVisibleToUser) {
                setActive(false)
            }
        }
    }

    fun setActive(active: Boolean) {
        isActive = active
        if (isActive) {
            onActivated()
        } else {
            onDeactivated()
        }
    }
}
