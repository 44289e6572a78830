/*
 * Shows the outcome of one question: whether the answer was right, the fact's image and
 * description, the round number and, on question 49, the running total. initViews registers an
 * observer on the view model's fact and then asks it to load the question; showFact fills the
 * views when the fact arrives. Next either opens the following question through the shared audio
 * view model's navigate call, carrying the total, or goes back. From question 10 on, a rating
 * dialog may appear once more than five days have passed since the timestamp kept in the
 * repository.
 */
package com.zenvalor.yes_or_no.ui.fragments.result

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import audio.AudioViewModel
import app.base.BaseFragment
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zenvalor.yes_or_no.R
import com.zenvalor.yes_or_no.data.FactModel
import com.zenvalor.yes_or_no.utils.extentions.hide
import com.zenvalor.yes_or_no.utils.extentions.observe
import com.zenvalor.yes_or_no.utils.extentions.setOnClick
import com.zenvalor.yes_or_no.utils.extentions.show
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import question.QuestionViewModel
import viewmodel.getSharedViewModel
import viewmodel.getViewModel
import ids.ViewIds

class ResultFragment : BaseFragment<QuestionViewModel>() {

    override val layoutId = R.layout.fragment_result

    override val viewModel: QuestionViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(QuestionViewModel::class, null, null)
    }

    val sharedViewModel: AudioViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel(AudioViewModel::class, null, null)
    }

    private val isYes: Boolean
        get() = requireArguments().getBoolean("is_yes")

    private val questionId: Int
        get() = requireArguments().getInt("question_id")

    /**
     * Running total received from the previous screen. It is shown only on question 49 and is
     * otherwise forwarded unchanged.
     */
    private val roundSumm: Int
        get() = requireArguments().getInt("ROUND_SUMM")

    /**
     * Round numbers are displayed one-based, so question_id 0 shows as round 1.
     */
    override fun initViews() {
        (findViewCached(ViewIds.tvNext) as TextView).setOnClick { goToNext() }
        // The observer is attached before loadQuestion is called, so the fact it produces reaches
        // showFact.
        observeViewModel()
        viewModel.loadQuestion(questionId)
        (findViewCached(ViewIds.tvRoundNumber) as TextView).text =
            (questionId + 1).toString()
        maybeShowFeedbackDialog()
    }

    private fun observeViewModel() {
        observe(viewModel.fact, this) { showFact(it!!) }
    }

    private fun showFact(fact: FactModel) {
        (findViewCached(ViewIds.tvResult) as TextView).text = if (isYes)
            getString(R.string.you_are_right)
        else
            getString(R.string.you_are_wrong)

        (findViewCached(ViewIds.animationView) as LottieAnimationView).show()
        // The animation shown just above is hidden by both listener callbacks, so it stays visible
        // only while Glide is fetching the image.
        Glide.with(requireContext())
            .load(fact.descriptionImageUrl)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    (findViewCached(ViewIds.ivDescription) as ImageView?)?.setImageResource(R.drawable.ic_placeholder)
                    (findViewCached(ViewIds.animationView) as LottieAnimationView?)?.hide()
                    // Returning true keeps Glide from clearing the target, once
                    // the placeholder is set and the spinner is hidden.
                    return true
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    (findViewCached(ViewIds.animationView) as LottieAnimationView?)?.hide()
                    // Returning false lets Glide go on to put the loaded drawable into
                    // ivDescription.
                    return false
                }

            })
            .into(findViewCached(ViewIds.ivDescription) as ImageView)

        // A null or empty description hides the whole scroll area instead of showing a blank one.
        if (!fact.description.isNullOrEmpty()) {
            (findViewCached(ViewIds.tvDescription) as TextView).text = fact.description
            (findViewCached(ViewIds.flScroll) as ScrollView).show()
        } else (findViewCached(ViewIds.flScroll) as ScrollView).hide()

        // Question 49 is treated as the final round: the total is shown and Next gets the
        // return_to_main text. Every other id hides the total.
        if (questionId == 49) {
            (findViewCached(ViewIds.tvResultSumm) as TextView).show()
            (findViewCached(ViewIds.tvResultSumm) as TextView).text =
                getString(R.string.your_result_is_f, roundSumm)
            (findViewCached(ViewIds.tvNext) as TextView).text =
                getString(R.string.return_to_main)
        } else {
            (findViewCached(ViewIds.tvResultSumm) as TextView).hide()
            (findViewCached(ViewIds.tvNext) as TextView).text = getString(R.string.next)
        }
    }

    private fun goToNext() {
        // Matches the final-round check in showFact, so the relabelled button goes back instead of
        // opening question 50.
        if (questionId == 49) {
            activity?.onBackPressed()
            return
        }

        val bundle = Bundle()
        // For example, on question_id 3 the game screen receives 4 along with the same ROUND_SUMM.
        bundle.putInt("question_id", questionId + 1)
        bundle.putInt("ROUND_SUMM", roundSumm)
        sharedViewModel.navigate(R.id.action_resultFragment_to_gameFragment, bundle)
    }

    private fun openStore() {
        val uri = Uri.parse("market://details?id=APP_ID_PLACEHOLDER")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // If no app handles the market scheme, startActivity throws ActivityNotFoundException and
        // a toast is shown instead.
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                requireContext(),
                "unable to find market app",
                Toast.LENGTH_LONG
            ).show()
        }
    }


    private fun maybeShowFeedbackDialog() {
        val activity = activity
        if (activity == null || activity.isFinishing) return
        // There is no prompt before question_id 10, nor once the positive button has called
        // markRated.
        if (questionId < 10 || viewModel.repository.isWasRated) return

        val lastFeedbackTime = viewModel.repository.timeFromDialogShown
        val currentTime = System.currentTimeMillis()

        val timeThreshold = TimeUnit.DAYS.toMillis(5)

        // The threshold is 432,000,000 ms. A dialog last shown six days earlier gives 518,400,000
        // ms, which exceeds it, so the dialog is shown again.
        if (currentTime - lastFeedbackTime > timeThreshold) {
            val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogCustom)
            builder.setTitle(getString(R.string.did_you_know_that))
            builder.setMessage(getString(R.string.the_best_thing_for_developer))
            builder.setPositiveButton(getString(R.string.write_feedback)) { dialog, _ ->
                openStore()
                dialog.dismiss()
                viewModel.repository.markRated()
            }
            builder.setNegativeButton(getString(R.string.let_them_be_sad)) { dialog, _ ->
                dialog.dismiss()
            }
            // The time is stored before the dialog appears, so dismissing it with the negative
            // button still postpones the next prompt by five days.
            viewModel.repository.setTimeFromDialogShown()
            val dialog = builder.create()
            dialog.show()
        }
    }

    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun clearViewCache() = viewCache.clear()

    /**
     * Returns null before the view exists or after onDestroyView. Only views that were found are
     * cached, and onDestroyView clears the cache so views from a destroyed layout are not reused.
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            val rootView = this.view
            if (rootView != null) {
                view = rootView.findViewById(id)
                if (view != null) {
                    viewCache[id] = view
                    return view
                }
            }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
