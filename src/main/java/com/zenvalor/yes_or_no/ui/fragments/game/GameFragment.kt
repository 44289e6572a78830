/*
 * Shows one yes-or-no question (its number, image and text) and turns a button tap into navigation
 * to the result screen. On setup, initViews restores the round's correct-answer total and the
 * question index from the arguments, then asks GameViewModel for either a new pack or a specific
 * question. Each question emitted by the view model is drawn by renderFact, which wires the answer
 * buttons. A tap updates correctCount and lastAnswerYes, then navigateToResult sends is_yes,
 * question_id and ROUND_SUMM through the shared AudioViewModel. On pause, the running total is
 * added to the category score.
 */
package com.zenvalor.yes_or_no.ui.fragments.game

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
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
import com.zenvalor.yes_or_no.utils.extentions.onClick
import com.zenvalor.yes_or_no.utils.extentions.show
import game.viewmodel.GameViewModel
import kotlin.random.Random
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class GameFragment : BaseFragment<GameViewModel>() {
    override val layoutId: Int = R.layout.fragment_game
    private val gameViewModel: GameViewModel by viewModel()
    override val viewModel: GameViewModel
        get() = gameViewModel

    /**
     * Koin's sharedViewModel returns the instance scoped to the host activity, so the answer
     * result and navigation requests are seen outside this fragment.
     */
    val sharedViewModel by sharedViewModel<AudioViewModel>()
    /**
     * Correct answers so far in the round, seeded from ROUND_SUMM and passed forward in each
     * result bundle.
     */
    private var correctCount = 0

    private fun observeViewModel() {
        observe(gameViewModel.questions, this) {
            // The !! throws if the questions stream ever emits null.
            renderFact(it!!)
        }
        observe(sharedViewModel.answerResult, this) {
            // The value delivered by the observer is ignored; the result is taken from
            // lastAnswerYes.
            navigateToResult(isLastAnswerYes())
        }
    }

    private fun renderFact(fact: FactModel) {
        requireView().findViewById<TextView>(R.id.tvNumber).text =
            (questionId + 1).toString()
        // The loading animation stays visible until one of the two Glide callbacks below hides it.
        requireView().findViewById<LottieAnimationView>(R.id.animation_view).show()
        Glide.with(requireContext()).load(fact.imageUrl)
            .listener(object : RequestListener<Drawable?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Safe calls are needed because the callback can arrive after the fragment's
                    // view is gone, when view is null.
                    view?.findViewById<ImageView?>(R.id.ivImage)
                        ?.setImageResource(R.drawable.ic_placeholder)
                    view?.findViewById<LottieAnimationView?>(R.id.animation_view)
                        ?.hide()
                    // Returning true keeps Glide from clearing the target, so the placeholder stays.
                    return true
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any,
                    target: Target<Drawable?>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    view?.findViewById<LottieAnimationView?>(R.id.animation_view)
                        ?.hide()
                    // Returning false lets Glide put the loaded drawable into ivImage itself.
                    return false
                }
            }).into(requireView().findViewById<ImageView>(R.id.ivImage))
        requireView().findViewById<TextView>(R.id.tvText).text = fact.text

        // One of the two button layouts is picked at random for each question
        if (Random.nextBoolean()) {
            requireView().findViewById<LinearLayout>(R.id.llActions).show()
            requireView().findViewById<LinearLayout>(R.id.llActions2).hide()
            requireView().findViewById<TextView>(R.id.tvYes).onClick {
                // The flag passed to onAnswer says whether the answer matched fact.isYes, not
                // which button was tapped: with isYes false, tapping No adds one to correctCount
                // and calls onAnswer(true).
                if (fact.isYes) {
                    correctCount += 1
                    onAnswer(true)
                } else {
                    onAnswer(false)
                }
            }
            requireView().findViewById<TextView>(R.id.tvNo).onClick {
                if (fact.isYes) {
                    onAnswer(false)
                } else {
                    correctCount += 1
                    onAnswer(true)
                }
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.llActions).hide()
            requireView().findViewById<LinearLayout>(R.id.llActions2).show()
            requireView().findViewById<TextView>(R.id.tvYes2).onClick {
                if (fact.isYes) {
                    correctCount += 1
                    onAnswer(true)
                } else {
                    onAnswer(false)
                }
            }
            requireView().findViewById<TextView>(R.id.tvNo2).onClick {
                if (fact.isYes) {
                    onAnswer(false)
                } else {
                    correctCount += 1
                    onAnswer(true)
                }
            }
        }

    }


    /**
     * Replaced by loadQuestionId during initViews, before any answer can be sent.
     */
    private var questionId = 1
    private fun loadQuestionId(): Int {
        // With arguments present but no question_id key, getInt returns 0, which is treated as the
        // first question.
        questionId = if (arguments != null) {
            requireArguments().getInt("question_id")
        } else {
            0
        }
        return questionId
    }

    private fun loadRoundSummary(): Int {
        correctCount = if (arguments != null) {
            requireArguments().getInt("ROUND_SUMM")
        } else {
            0
        }
        return correctCount
    }

    private var lastAnswerYes = false

    private fun navigateToResult(isYes: Boolean) {
        sharedViewModel.answerResult.value = isYes
        val bundle = Bundle()
        bundle.putBoolean("is_yes", isYes)
        bundle.putInt("question_id", questionId)
        bundle.putInt("ROUND_SUMM", correctCount)
        // The bundle carries the updated total, so the next screen can hand ROUND_SUMM back when
        // the following question opens.
        sharedViewModel.navigate(R.id.action_gameFragment_to_resultFragment, bundle)
    }

    private fun loadFact() {
        // Index 0 starts a round by loading a pack; any other index reloads that question.
        if (loadQuestionId() == 0) {
            viewModel.loadPack()
        } else {
            viewModel.loadQuestion(questionId)
        }
    }

    private fun onAnswer(isYes: Boolean) {
        // Stored before navigating so the answerResult observer can read it.
        lastAnswerYes = isYes
        navigateToResult(isYes)
    }

    fun isLastAnswerYes(): Boolean {
        return lastAnswerYes
    }

    /**
     * Observers are registered before loadFact requests data, and loadRoundSummary runs before any
     * tap can increment correctCount.
     */
    override fun initViews() {
        requireView().findViewById<ImageView>(R.id.ivImage).clipToOutline = true
        requireView().findViewById<ImageView>(R.id.ivBack).onClick {
            activity?.onBackPressed()
        }
        observeViewModel()
        loadRoundSummary()
        loadFact()
    }

    override fun onPause() {
        // Every pause adds the whole current total, so a fragment paused twice adds it twice.
        viewModel.incrementCategoryScore(correctCount)
        super.onPause()
    }
}
