/*
 * Exposes layout ids under these names in one object; each property holds the matching R.id value,
 * read when the object is first used.
 */
package ids

import com.zenvalor.yes_or_no.R

/**
 * The view ids the screens look up by name.
 */
object ViewIds {
    val llContent = R.id.llContent
    val tvTitle = R.id.tvTitle
    val tvDescription = R.id.tvDescription
    val tvNext = R.id.tvNext
    val ivBack = R.id.ivBack
    val tvHint = R.id.tvHint
    val tvBuyHint = R.id.tvBuyHint
    val rvPacks = R.id.rvPacks
    val wvPolicy = R.id.wvPolicy
    val tvRoundNumber = R.id.tvRoundNumber
    val tvResult = R.id.tvResult
    val animationView = R.id.animation_view
    val ivDescription = R.id.ivDescription
    val flScroll = R.id.flScroll
    val tvResultSumm = R.id.tvResultSumm
}
