/*
 * Fills item_pack rows from PackItem tiles and routes taps. Each bind looks the views up again,
 * sets icon, localized name and progress, decides the state mark, and installs a new click
 * listener that picks one of the two callbacks from the item's opened flag at bind time.
 */
package pack

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.base.BaseRecyclerAdapter
import app.base.BaseViewHolder
import com.zenvalor.yes_or_no.R
import com.zenvalor.yes_or_no.data.PackType
import com.zenvalor.yes_or_no.utils.extentions.hide
import com.zenvalor.yes_or_no.utils.extentions.onClick
import com.zenvalor.yes_or_no.utils.extentions.show

/**
 * A tap on an opened pack calls onOpened, on a locked one onLocked.
 */
class PackAdapter(
    private val onOpened: (PackItem) -> Unit,
    private val onLocked: (PackItem) -> Unit
) : BaseRecyclerAdapter<PackItem, PackAdapter.PackViewHolder>() {

    /**
     * Every row uses the same layout, so the view type is ignored and each request gets a fresh
     * holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PackViewHolder(parent)

    inner class PackViewHolder(parent: ViewGroup) : BaseViewHolder<PackItem>(parent, R.layout.item_pack) {

        override fun bind(item: PackItem) {
            itemView.findViewById<ImageView>(R.id.ivIcon).setImageResource(item.icon)
            itemView.findViewById<TextView>(R.id.tvName).setText(nameOf(item.packType()))
            itemView.findViewById<TextView>(R.id.tvProgress).text = item.progress().toString()
            // The selected pack shows a check, a locked one a cross; other opened packs show neither.
            val state = itemView.findViewById<ImageView>(R.id.ivState)
            // The check wins whenever the item is selected, even a locked one; only unselected
            // items get the cross.
            state.setImageResource(if (item.isSelected) R.drawable.ic_check else R.drawable.ic_close)
            if (item.isSelected || !item.isOpened) state.show() else state.hide()
            // Replacing the listener on every bind keeps a recycled holder from calling back for
            // the item it showed before.
            itemView.onClick { if (item.isOpened) onOpened(item) else onLocked(item) }
        }
    }

    /**
     * A when over PackType with no else must cover every constant, so a new pack type will not
     * compile until it gets a name here; FILMS takes the cinema string.
     */
    private fun nameOf(packType: PackType): Int = when (packType) {
        PackType.COMMON -> R.string.common
        PackType.ANIMALS -> R.string.animals
        PackType.SPACE -> R.string.space
        PackType.MUSIC -> R.string.music
        PackType.HUMAN -> R.string.human
        PackType.SPORT -> R.string.sport
        PackType.CARTOONS -> R.string.cartoons
        PackType.SCIENCE -> R.string.science
        PackType.FILMS -> R.string.cinema
        PackType.LITERATURE -> R.string.literature
    }
}
