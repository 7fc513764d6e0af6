/*
 * Callback that receives whichever item the user tapped in a menu.
 */
package selledor

fun interface ItemClickListener {
    fun onItemClick(item: Any)
}
