package audio

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import com.zenvalor.yes_or_no.repository.audio.AudioRepository
import events.SingleLiveEvent
import org.koin.core.inject

/**
 * Shared by MainActivity and its fragments: navigation, answer and billing events go through here.
 */
class AudioViewModel : BaseViewModel() {

    private val audioRepository: AudioRepository by inject()

    val navigateId = SingleLiveEvent<Int>()

    val navigateWithArgs = SingleLiveEvent<Pair<Int, Bundle>>()

    val messageRes = SingleLiveEvent<Int>()

    /**
     * True for a right answer. MainActivity observes it first, so it alone receives each value.
     */
    val answerResult = SingleLiveEvent<Boolean>()

    /**
     * The SKU to buy; MainActivity's BillingManager runs the purchase flow for it.
     */
    val skuEvent = SingleLiveEvent<String>()

    val purchaseResult = MutableLiveData<Boolean>()

    fun navigate(id: Int) {
        navigateId.value = id
    }

    fun navigate(id: Int, bundle: Bundle) {
        navigateWithArgs.value = Pair(id, bundle)
    }

    fun purchase(sku: String) {
        skuEvent.value = sku
    }

    fun onRightAnswer() = audioRepository.playSound(AudioRepository.AudioType.RIGHT)

    fun onWrongAnswer() = audioRepository.playSound(AudioRepository.AudioType.WRONG)
}
