/*
 * Shows the home screen with the current pack's name, icon and count, the total score, and a hint
 * about unlocking the next topic, and routes taps to the packs, settings, game or onboarding
 * screens. Progress data comes from GameProgressViewModel through getProgress and
 * getCurrentPackName, and navigation goes through the activity-scoped AudioViewModel's navigate.
 * initViews wires the click listeners, while onResume re-reads progress on every return by calling
 * updateHeaderForPack and then updateHintText. The header fills in its views and starts two
 * progress-bar animations, and the hint picks a message from the score thresholds. onStop zeroes
 * both bars.
 */
package com.zenvalor.yes_or_no.ui.fragments.home

import android.animation.ObjectAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import app.base.BaseFragment
import com.zenvalor.yes_or_no.R
import com.zenvalor.yes_or_no.data.PackType
import com.zenvalor.yes_or_no.ui.activities.onBoarding.BoardingActivity
import com.zenvalor.yes_or_no.utils.extentions.onSafeClick
import home.GameProgressViewModel
import kotlinx.android.synthetic.main.fragment_home.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import audio.AudioViewModel

class HomeFragment : BaseFragment<GameProgressViewModel>() {

    override val layoutId = R.layout.fragment_home
    /**
     * Koin creates this view model scoped to the fragment, and the override below hands the same
     * instance to BaseFragment.
     */
    private val vm by viewModel<GameProgressViewModel>()
    override val viewModel get() = vm

    /**
     * Koin scopes this view model to the host activity, so every navigate call here goes through
     * the same instance the activity holds.
     */
    val sharedViewModel by sharedViewModel<AudioViewModel>()

    /**
     * Header and hint are rebuilt on each resume, so progress values are read again every time the
     * fragment returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        updateHeaderForPack()
        updateHintText()
    }

    override fun initViews() {
        // Clips the icon's drawing to its view outline, so the image follows the shape of its
        // background.
        ivPackIcon.clipToOutline = true
        val anim = AnimationUtils.loadAnimation(requireContext(), R.anim.pulse)
        tvGame.startAnimation(anim)

        // The current-pack row, the overall row and the change-topic label all lead to the same
        // packs destination.
        llCurrent.onSafeClick {
            sharedViewModel.navigate(R.id.action_homeFragment_to_packsFragment)
        }
        llOverall.onSafeClick {
            sharedViewModel.navigate(R.id.action_homeFragment_to_packsFragment)
        }
        cvHowToPlay.onSafeClick {
            // Opens onboarding as a separate activity rather than through the navigation graph,
            // passing false to createIntent.
            startActivity(BoardingActivity.createIntent(requireContext(), false))
        }
        tvChangeTopic.onSafeClick {
            sharedViewModel.navigate(R.id.action_homeFragment_to_packsFragment)
        }
        ivSettings.onSafeClick {
            sharedViewModel.navigate(R.id.action_homeFragment_to_settingsFragment)
        }
        tvGame.onSafeClick {
            sharedViewModel.navigate(R.id.action_homeFragment_to_gameFragment)
        }
    }

    private fun updateHeaderForPack() {
        // The stored pack name is compared with each PackType's packName, and only the matching
        // branch runs. If none matches, the name, icon and count keep their previous content and
        // no pack animation starts.
        when (vm.getCurrentPackName()) {
            PackType.COMMON.packName -> {
                tvPackName.text = getString(R.string.common)
                ivPackIcon.setImageResource(R.drawable.ic_common)
                tvPackCount.text = vm.getProgress().common.toString()
                animateProgressBars(vm.getProgress().common)
            }

            PackType.ANIMALS.packName -> {
                tvPackName.text = getString(R.string.animals)
                ivPackIcon.setImageResource(R.drawable.ic_animals)
                tvPackCount.text = vm.getProgress().animals.toString()
                animateProgressBars(vm.getProgress().animals)
            }

            PackType.SPACE.packName -> {
                tvPackName.text = getString(R.string.space)
                ivPackIcon.setImageResource(R.drawable.ic_space)
                tvPackCount.text = vm.getProgress().space.toString()
                animateProgressBars(vm.getProgress().space)
            }

            PackType.MUSIC.packName -> {
                tvPackName.text = getString(R.string.music)
                ivPackIcon.setImageResource(R.drawable.ic_music)
                tvPackCount.text = vm.getProgress().music.toString()
                animateProgressBars(vm.getProgress().music)
            }

            PackType.HUMAN.packName -> {
                tvPackName.text = getString(R.string.human)
                ivPackIcon.setImageResource(R.drawable.ic_human)
                tvPackCount.text = vm.getProgress().human.toString()
                animateProgressBars(vm.getProgress().human)
            }

            PackType.SPORT.packName -> {
                tvPackName.text = getString(R.string.sport)
                ivPackIcon.setImageResource(R.drawable.ic_sport)
                tvPackCount.text = vm.getProgress().sport.toString()
                animateProgressBars(vm.getProgress().sport)
            }

            PackType.CARTOONS.packName -> {
                tvPackName.text = getString(R.string.cartoons)
                ivPackIcon.setImageResource(R.drawable.ic_cartoons)
                tvPackCount.text = vm.getProgress().cartoons.toString()
                animateProgressBars(vm.getProgress().cartoons)
            }

            PackType.SCIENCE.packName -> {
                tvPackName.text = getString(R.string.science)
                ivPackIcon.setImageResource(R.drawable.ic_tech)
                tvPackCount.text = vm.getProgress().science.toString()
                animateProgressBars(vm.getProgress().science)
            }

            PackType.FILMS.packName -> {
                tvPackName.text = getString(R.string.cinema)
                ivPackIcon.setImageResource(R.drawable.ic_film)
                tvPackCount.text = vm.getProgress().films.toString()
                animateProgressBars(vm.getProgress().films)
            }

            PackType.LITERATURE.packName -> {
                tvPackName.text = getString(R.string.literature)
                ivPackIcon.setImageResource(R.drawable.ic_books)
                tvPackCount.text = vm.getProgress().literature.toString()
                animateProgressBars(vm.getProgress().literature)
            }
        }

        // The score label and total bar are set after the when, so they update even when no pack
        // branch matched.
        tvScore.text = vm.getProgress().score.toString()
        progressTotal.max = 500
        progressTotal.progress = vm.getProgress().score
    }

    // Each further topic needs another 40 points of score.
    private fun getRemainingToNextTopic(): Int {
        // Reads the opened-pack count n and returns 40 × (n + 1) minus the score, for n from 0 to
        // 8. For example, with 2 packs opened and a score of 95 it returns 120 − 95 = 25. With 9
        // or more opened it returns 0.
        return when {
            vm.getProgress().getOpenedPacks().size == 0 -> 40 - vm.getProgress().score
            vm.getProgress().getOpenedPacks().size == 1 -> 80 - vm.getProgress().score
            vm.getProgress().getOpenedPacks().size == 2 -> 120 - vm.getProgress().score
            vm.getProgress().getOpenedPacks().size == 3 -> 160 - vm.getProgress().score
            vm.getProgress().getOpenedPacks().size == 4 -> 200 - vm.getProgress().score
            vm.getProgress().getOpenedPacks().size == 5 -> 240 - vm.getProgress().score
            vm.getProgress().getOpenedPacks().size == 6 -> 280 - vm.getProgress().score
            vm.getProgress().getOpenedPacks().size == 7 -> 320 - vm.getProgress().score
            vm.getProgress().getOpenedPacks().size == 8 -> 360 - vm.getProgress().score
            else -> 0
        }
    }

    /**
     * Later checks override earlier ones. The unlock hint comes first, then the all-opened
     * message, then the score-of-500 message, which wins over both.
     */
    private fun updateHintText() {
        // With 1 pack opened, a score of 100 meets the 80 threshold and shows the choose-topic
        // hint. A score of 50 instead shows the remaining 80 − 50 = 30 points.
        if (isNextTopicUnlocked()) {
            tvHint.onSafeClick {
                sharedViewModel.navigate(R.id.action_homeFragment_to_packsFragment)
            }
            tvHint.text = getString(R.string.choose_next_topic)
        } else {
            // Installs an empty handler so a listener set on an earlier resume no longer
            // navigates.
            tvHint.onSafeClick {}
            tvHint.text =
                getString(R.string.until_next_topic, getRemainingToNextTopic())
        }
        // All topics count as opened once nine packs are open or the progress object reports
        // isAllOpened.
        if (vm.getProgress().getOpenedPacks().size == 9 || vm.getProgress().isAllOpened) {
            tvHint.onSafeClick {}
            tvHint.text = getString(R.string.wow_you_opened_all)
        }
        if (vm.getProgress().score == 500) {
            tvHint.onSafeClick {}
            tvHint.text = getString(R.string.congratulations)
        }
    }

    /**
     * Both bars animate from 0 over 500 ms with easing at both ends. The pack bar's range is 0 to
     * 90, so a pack value of 30 fills one third of it. The total bar starts 100 ms later, so it
     * fills just after the pack bar.
     */
    private fun animateProgressBars(packProgress: Int) {
        progressPack.max = 90
        ObjectAnimator.ofInt(progressPack, "progress", 0, packProgress).apply {
            duration = 500
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }

        progressTotal.max = 900
        ObjectAnimator.ofInt(progressTotal, "progress", 0, vm.getProgress().score).apply {
            duration = 500
            startDelay = 100
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }

    /**
     * Resetting both bars leaves them empty while the fragment is stopped, and they fill again
     * when onResume restarts the animations.
     */
    override fun onStop() {
        super.onStop()
        progressPack.progress = 0
        progressTotal.progress = 0
    }

    // True when the score has reached the threshold for the next locked topic.
    fun isNextTopicUnlocked(): Boolean {
        // Reaching the threshold only counts for the matching opened-pack count. A score of 130
        // with 3 packs opened is below 160, so it returns false. With 9 or more packs opened it
        // also returns false.
        return when {
            vm.getProgress().score >= 40 && vm.getProgress().getOpenedPacks().size == 0 -> true

            vm.getProgress().score >= 80 && vm.getProgress().getOpenedPacks().size == 1 -> true

            vm.getProgress().score >= 120 && vm.getProgress().getOpenedPacks().size == 2 -> true

            vm.getProgress().score >= 160 && vm.getProgress().getOpenedPacks().size == 3 -> true

            vm.getProgress().score >= 200 && vm.getProgress().getOpenedPacks().size == 4 -> true

            vm.getProgress().score >= 240 && vm.getProgress().getOpenedPacks().size == 5 -> true

            vm.getProgress().score >= 280 && vm.getProgress().getOpenedPacks().size == 6 -> true

            vm.getProgress().score >= 320 && vm.getProgress().getOpenedPacks().size == 7 -> true

            vm.getProgress().score >= 360 && vm.getProgress().getOpenedPacks().size == 8 -> true

            else -> false
        }
    }

}
