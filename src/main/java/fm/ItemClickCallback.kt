/*
 * A generic callback that receives the item the user tapped.
 */
package fm

interface ItemClickCallback<T> {
    fun onItemClick(item: T)
}
