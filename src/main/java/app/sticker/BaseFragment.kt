/*
 * Empty abstract Fragment base with no behaviour of its own.
 */
package app.sticker

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment()
