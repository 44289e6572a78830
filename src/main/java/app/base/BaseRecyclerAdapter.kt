/*
 * Holds a replaceable item list and binds each position by passing that item to the holder's bind.
 * setItems copies a non-null list into the adapter's own list and redraws every row, while null is
 * ignored and the current items stay. The click callbacks default to objects that do nothing.
 */
package app.base

import androidx.recyclerview.widget.RecyclerView

/**
 * With "in T", a holder that binds a supertype of T can serve this adapter.
 */
abstract class BaseRecyclerAdapter<T, VH : BaseViewHolder<in T>>(
    private var onClick: (T) -> Unit = DefaultClickAction,
    private var onLongClick: (T) -> Unit = DefaultLongClickAction
) : RecyclerView.Adapter<VH>() {

    var items: MutableList<T> = mutableListOf()
        private set

    override fun getItemCount(): Int = items.size

    fun setItems(list: List<T>?) {
        list?.let {
            items.clear()
            items.addAll(it)
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(items[position])
    }

    object DefaultClickAction : (Any?) -> Unit {
        override fun invoke(p1: Any?) {
        }
    }

    object DefaultLongClickAction : (Any?) -> Unit {
        override fun invoke(p1: Any?) {
        }
    }
}
