/*
 * Shows a two-column grid of question packs, lets the user choose a pack, and opens a locked pack
 * through an answer-count milestone, a rewarded ad or a premium purchase. Each refresh rebuilds
 * the whole item list from the view model's preferences and hands it to one adapter. updateHints
 * rewrites the two hint texts from the same data. Every unlock path writes preferences first and
 * then calls setupPackGrid and updateHints; the purchase path does this when the shared view
 * model's purchase result emits. The rewarded ad is created in initViews and re-created after each
 * close or when it is found unloaded.
 */
package com.zenvalor.yes_or_no.ui.fragments.packs

import android.app.AlertDialog
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.main.MainViewModel
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.zenvalor.yes_or_no.R
import com.zenvalor.yes_or_no.data.PackType
import com.zenvalor.yes_or_no.utils.extentions.hideView
import com.zenvalor.yes_or_no.utils.extentions.observeLiveData
import com.zenvalor.yes_or_no.utils.extentions.setOnClickAction
import com.zenvalor.yes_or_no.utils.extentions.showView
import ids.ViewIds
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import pack.PackAdapter
import pack.PackItem
import audio.AudioViewModel

class PacksFragment : BaseFragment<MainViewModel>() {
    private var layoutResId = R.layout.fragment_packs

    /**
     * viewModel is scoped to this fragment, while sharedViewModel comes from Koin's activity
     * scope, so purchase results posted there are visible here.
     */
    override val viewModel: MainViewModel by viewModel()
    private val sharedViewModel: AudioViewModel by sharedViewModel()

    /**
     * The first callback stores the tapped pack as selected and leaves the screen. The second
     * never opens a pack directly: it asks for confirmation when a milestone unlock is earned, and
     * otherwise offers the paid ways to open it.
     */
    private val packsAdapter: PackAdapter = PackAdapter(
        { item ->
            viewModel.selectPack(item.packType().packName)
            activity?.onBackPressed()
        },
        { item ->
            when {
                canUnlockNextPack() -> showSwitchDialog(item)
                else -> showLockedDialog(item)
            }
        },
    )

    /**
     * Assigned in initViews; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var rewardedAd: RewardedAd

    override val layoutId: Int get() {
        return layoutResId
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on resume lets answers counted on other screens update the milestone text.
        updateHints()
    }

    override fun  initViews() {
        // The ads SDK is initialized before the first ad object is created and loaded.
        MobileAds.initialize(requireContext())
        rewardedAd = createRewardedAd()

        requireView().findViewById<ImageView>(ViewIds.ivBack).setOnClickAction {
            activity?.onBackPressed()
        }

        setupPackGrid()

        observeViewModel()
    }

    private fun observeViewModel() {
        observeLiveData(sharedViewModel.purchaseResult, this) {
            setupPackGrid()
            updateHints()
        }
    }

    private fun createRewardedAd(): RewardedAd {
        // Both load callbacks are empty, so readiness is read later through isLoaded rather than
        // tracked here.
        val rewardedAd = RewardedAd(requireContext(), getString(R.string.admob_rewarded_id))
        rewardedAd.loadAd(AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onRewardedAdLoaded() {
            }

            override fun onRewardedAdFailedToLoad(adError: LoadAdError) {
            }
        })
        return rewardedAd
    }

    /**
     * Unlock milestones come every 40 answers: with n packs already opened, 40*(n+1) answers are
     * needed. For example, 95 answers with 1 opened pack meets 80 and returns true. With 9 or more
     * opened packs no branch matches, so the result is false. Packs opened by an ad are counted in
     * the same list, so they also push the next milestone up by 40.
     */
    fun canUnlockNextPack(): Boolean {
        return when {
            viewModel.preferences().answeredCount() >= 40 && viewModel.preferences().openedPacks().size == 0 -> true
            viewModel.preferences().answeredCount() >= 80 && viewModel.preferences().openedPacks().size == 1 -> true
            viewModel.preferences().answeredCount() >= 120 && viewModel.preferences().openedPacks().size == 2 -> true
            viewModel.preferences().answeredCount() >= 160 && viewModel.preferences().openedPacks().size == 3 -> true
            viewModel.preferences().answeredCount() >= 200 && viewModel.preferences().openedPacks().size == 4 -> true
            viewModel.preferences().answeredCount() >= 240 && viewModel.preferences().openedPacks().size == 5 -> true
            viewModel.preferences().answeredCount() >= 280 && viewModel.preferences().openedPacks().size == 6 -> true
            viewModel.preferences().answeredCount() >= 320 && viewModel.preferences().openedPacks().size == 7 -> true
            viewModel.preferences().answeredCount() >= 360 && viewModel.preferences().openedPacks().size == 8 -> true
            else -> false
        }
    }

    /**
     * Uses the same thresholds as canUnlockNextPack; with 2 opened packs and 95 answers it returns
     * 120 - 95 = 25. The result is zero or negative once the milestone is reached, but updateHints
     * shows it only when canUnlockNextPack is false, so the displayed number stays positive for 0
     * to 8 opened packs.
     */
    private fun getAnswersToNextPack(): Int {
        return when {
            viewModel.preferences().openedPacks().size == 0 -> 40 - viewModel.preferences().answeredCount()
            viewModel.preferences().openedPacks().size == 1 -> 80 - viewModel.preferences().answeredCount()
            viewModel.preferences().openedPacks().size == 2 -> 120 - viewModel.preferences().answeredCount()
            viewModel.preferences().openedPacks().size == 3 -> 160 - viewModel.preferences().answeredCount()
            viewModel.preferences().openedPacks().size == 4 -> 200 - viewModel.preferences().answeredCount()
            viewModel.preferences().openedPacks().size == 5 -> 240 - viewModel.preferences().answeredCount()
            viewModel.preferences().openedPacks().size == 6 -> 280 - viewModel.preferences().answeredCount()
            viewModel.preferences().openedPacks().size == 7 -> 320 - viewModel.preferences().answeredCount()
            viewModel.preferences().openedPacks().size == 8 -> 360 - viewModel.preferences().answeredCount()
            else -> 0
        }
    }

    private fun reloadRewardedAd() {
        rewardedAd = createRewardedAd()
    }

    private fun buildPackItems(): ArrayList<PackItem> {
        // Each item is marked selected by comparing its pack name with this stored name.
        val last = viewModel.preferences().selectedPack()
        // The third argument is the unlocked flag: COMMON always passes true, and every other pack
        // is unlocked by premium or by being in the opened list.
        val list = arrayListOf(
            PackItem(
                PackType.COMMON,
                PackType.COMMON.packName == last,
                true,
                viewModel.preferences().commonProgress(),
                R.drawable.ic_common,
            ),
            PackItem(
                PackType.ANIMALS,
                PackType.ANIMALS.packName == last,
                viewModel.preferences().isPremium() || viewModel.isPackOpened(PackType.ANIMALS.packName),
                viewModel.preferences().animalsProgress(),
                R.drawable.ic_animals,
            ),
            PackItem(
                PackType.SPACE,
                PackType.SPACE.packName == last,
                viewModel.preferences().isPremium() || viewModel.isPackOpened(PackType.SPACE.packName),
                viewModel.preferences().spaceProgress(),
                R.drawable.ic_space,
            ),
            PackItem(
                PackType.MUSIC,
                PackType.MUSIC.packName == last,
                viewModel.preferences().isPremium() || viewModel.isPackOpened(PackType.MUSIC.packName),
                viewModel.preferences().musicProgress(),
                R.drawable.ic_music,
            ),
            PackItem(
                PackType.HUMAN,
                PackType.HUMAN.packName == last,
                viewModel.preferences().isPremium() || viewModel.isPackOpened(PackType.HUMAN.packName),
                viewModel.preferences().humanProgress(),
                R.drawable.ic_human,
            ),
            PackItem(
                PackType.SPORT,
                PackType.SPORT.packName == last,
                viewModel.preferences().isPremium() || viewModel.isPackOpened(PackType.SPORT.packName),
                viewModel.preferences().sportProgress(),
                R.drawable.ic_sport,
            ),
            PackItem(
                PackType.CARTOONS,
                PackType.CARTOONS.packName == last,
                viewModel.preferences().isPremium() || viewModel.isPackOpened(PackType.CARTOONS.packName),
                viewModel.preferences().cartoonsProgress(),
                R.drawable.ic_cartoons,
            ),
            PackItem(
                PackType.SCIENCE,
                PackType.SCIENCE.packName == last,
                viewModel.preferences().isPremium() || viewModel.isPackOpened(PackType.SCIENCE.packName),
                viewModel.preferences().scienceProgress(),
                R.drawable.ic_tech,
            ),
            PackItem(
                PackType.FILMS,
                PackType.FILMS.packName == last,
                viewModel.preferences().isPremium() || viewModel.isPackOpened(PackType.FILMS.packName),
                viewModel.preferences().filmsProgress(),
                R.drawable.ic_film,
            ),
            PackItem(
                PackType.LITERATURE,
                PackType.LITERATURE.packName == last,
                viewModel.preferences().isPremium() || viewModel.isPackOpened(PackType.LITERATURE.packName),
                viewModel.preferences().literatureProgress(),
                R.drawable.ic_books,
            ),
        )
        // sortByDescending is stable, so packs with equal progress keep the order listed above;
        // with all progress at zero, COMMON stays first.
        list.sortByDescending { it.progress() }
        return list
    }

    private fun updateHints() {
        // The order here matters, because the last block overrides the earlier text and
        // visibility.
        showView(requireView().findViewById(ViewIds.tvHint))
        if (viewModel.preferences().isPremium()) {
            hideView(requireView().findViewById(ViewIds.tvBuyHint))
        } else {
            showView(requireView().findViewById(ViewIds.tvBuyHint))
            requireView().findViewById<TextView>(ViewIds.tvBuyHint).text =
                getString(R.string.you_can_buy_premium)
        }
        // Shows the choose-a-topic text when a milestone unlock is available, otherwise the count
        // of answers still needed.
        if (canUnlockNextPack()) requireView().findViewById<TextView>(ViewIds.tvHint).text =
            getString(R.string.choose_next_topic) else requireView().findViewById<TextView>(
            ViewIds.tvHint
        ).text =
            getString(R.string.answer_n_more, getAnswersToNextPack())
        // Nine is the number of non-COMMON packs built in buildPackItems. Once all of them are
        // opened, or premium is owned, both hints are hidden. This block must run last so it wins
        // over the text set above.
        if (viewModel.preferences().openedPacks().size == 9 || viewModel.preferences().isPremium()) {
            requireView().findViewById<TextView>(ViewIds.tvHint).text =
                getString(R.string.wow_you_opened_all)
            hideView(requireView().findViewById(ViewIds.tvHint))
            hideView(requireView().findViewById(ViewIds.tvBuyHint))
        }
    }

    private fun setupPackGrid() {
        // The layout manager and the same adapter instance are reassigned on every refresh, so
        // calling this again only replaces the layout manager and the items.
        requireView().findViewById<RecyclerView>(ViewIds.rvPacks).layoutManager =
            GridLayoutManager(
                requireContext(),
                2,
            )
        requireView().findViewById<RecyclerView>(ViewIds.rvPacks).adapter = packsAdapter

        // The adapter receives a freshly built and sorted list, so new unlocks and progress show
        // up.
        packsAdapter.setItems(buildPackItems())
    }

    private fun showRewardedAd(pack: PackItem) {
        // When the ad is not yet loaded, the user sees a toast and a new load starts; the user has
        // to tap again later.
        if (rewardedAd.isLoaded) {
            val adCallback = object : RewardedAdCallback() {
                override fun onRewardedAdOpened() {}
                override fun onRewardedAdClosed() {
                    // A fresh ad object is created after each close, so the next show does not
                    // reuse the ad that was just displayed.
                    reloadRewardedAd()
                }

                override fun onUserEarnedReward(reward: RewardItem) {
                    // Earning the reward opens the pack without checking canUnlockNextPack. It
                    // does not change the selected pack, unlike the switch dialog.
                    val openedTopics = viewModel.preferences().openedPacks()
                    openedTopics.add(pack.packType().packName)
                    viewModel.preferences().saveOpenedPacks(openedTopics)
                    setupPackGrid()
                    updateHints()
                }

                override fun onRewardedAdFailedToShow(adError: AdError) {}
            }
            rewardedAd.show(requireActivity(), adCallback)
        } else {
            Toast.makeText(requireActivity(), getString(R.string.ad_wasnt_loaded), Toast.LENGTH_LONG)
                .show()
            reloadRewardedAd()
        }
    }

    /**
     * Confirming an earned unlock adds the pack to the opened list and also makes it the selected
     * pack before the grid refreshes. The extra opened pack raises the next milestone by 40.
     */
    private fun showSwitchDialog(pack: PackItem) {
        val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogCustom)
        builder.setTitle(getString(R.string.confirmation))
        builder.setMessage(getString(R.string.are_you_sure_to_switch_topic))
        builder.setPositiveButton(getString(R.string.yes)) { dialog, _ ->
            val openedTopics = viewModel.preferences().openedPacks()
            openedTopics.add(pack.packType().packName)
            viewModel.preferences().saveOpenedPacks(openedTopics)
            viewModel.preferences().saveSelectedPack(pack.packType().packName)
            setupPackGrid()
            updateHints()
            dialog.dismiss()
        }
        builder.setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
            dialog.dismiss()
        }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * Offers premium purchase, a rewarded ad, or cancel for a pack whose milestone has not been
     * reached.
     */
    private fun showLockedDialog(pack: PackItem) {
        val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogCustom)
        builder.setTitle(getString(R.string.topic_is_closed))
        builder.setMessage(getString(R.string.you_can_open_it_by))
        builder.setPositiveButton(getString(R.string.buy_premium)) { dialog, _ ->
            sharedViewModel.purchase("com.yes_or_no.premium")
            dialog.dismiss()
        }
        builder.setNeutralButton(getString(R.string.open_by_ad)) { dialog, _ ->
            showRewardedAd(pack)
            dialog.dismiss()
        }
        builder.setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
            dialog.dismiss()
        }
        val alertDialog = builder.create()
        alertDialog.show()
    }
}
