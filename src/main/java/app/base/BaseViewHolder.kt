/*
 * Inflates the given layout with the parent's context without attaching it, since RecyclerView
 * attaches holder views itself, and leaves filling the view to bind.
 */
package app.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<D>(
        parent: ViewGroup,
        layoutId: Int
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {

    abstract fun bind(item: D)
}
