package app.animator

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * Subclass of DefaultItemAnimator that adds no behaviour of its own.
 */
class CustomItemAnimator : DefaultItemAnimator()
