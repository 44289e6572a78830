/*
 * Immutable tile state for PackAdapter; pack type and progress are private and read through
 * accessor functions.
 */
package pack

import com.zenvalor.yes_or_no.data.PackType

/**
 * One tile of the packs grid.
 */
class PackItem(
    private val packType: PackType,
    val isSelected: Boolean,
    val isOpened: Boolean,
    private val progress: Int,
    val icon: Int
) {
    fun packType(): PackType = packType

    fun progress(): Int = progress
}
