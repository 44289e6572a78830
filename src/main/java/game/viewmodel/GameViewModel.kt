/*
 * Loads a shuffled set of fact ids for the selected pack, then fetches facts one at a time by
 * position and publishes each through a single-delivery event. loadPack must run before
 * loadQuestion, because questions are looked up by index in repository.currentGame, which loadPack
 * fills. incrementCategoryScore keeps a best score for each pack, plus a running total of those
 * bests, in repository.
 */
package game.viewmodel

import app.base.BaseViewModel
import com.zenvalor.yes_or_no.data.FactModel
import database.GameRepository
import events.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GameViewModel(
    private val db: GameRepository
) : BaseViewModel() {

    /**
     * Receives each fetched fact, and is only assigned on the main dispatcher.
     */
    val questions = SingleLiveEvent<FactModel>()

    fun loadQuestion(number: Int) {
        // Throws if number is outside currentGame, so loadPack must have stored the list first.
        val id = repository.currentGame[number]

        // The fact is read inside the launched coroutine, and the result is handed back to the
        // main dispatcher before it is published.
        launch {
            val q = db.getFact(id)

            withContext(Dispatchers.Main) {
                questions.value = q

            }

        }
    }

    fun loadPack() {
        launch {
            val qIds = db.getFacts(repository.selectedPackname()).map {
                it.id
            }.toMutableList()

            // Shuffling the whole list before cutting it makes each game a random 50 of the pack's
            // facts.
            qIds.shuffle()

            // The pack must have at least 50 ids, or subList throws. The stored list is a view
            // over qIds.
            repository.currentGame = qIds.subList(0, 50)
            // Runs only after currentGame is assigned, so index 0 can be resolved.
            loadQuestion(0)
        }
    }

    /**
     * Only raises a pack's stored result. An equal or lower score, or a pack name not listed here,
     * changes nothing.
     */
    fun incrementCategoryScore(score: Int) {
        when (repository.selectedPackname()) {
            "SCIENCE" -> {
                if (repository.scienceResult < score) {
                    // Swaps the old best for the new one in the total. For example, a total of 30
                    // with an old best of 10 and a new score of 15 gives 30 - 10 + 15 = 35. Each
                    // pack below repeats this step.
                    repository.progressSumm = repository.progressSumm - repository.scienceResult + score
                    repository.scienceResult = score
                }

            }
            "LITERATURE" -> {
                if (repository.literatureResult < score) {
                    repository.progressSumm = repository.progressSumm - repository.literatureResult + score
                    repository.literatureResult = score
                }

            }
            "ANIMALS" -> {
                if (repository.animalsResult < score) {
                    repository.progressSumm = repository.progressSumm - repository.animalsResult + score
                    repository.animalsResult = score
                }

            }
            "FILMS" -> {
                if (repository.filmsResult < score) {
                    repository.progressSumm = repository.progressSumm - repository.filmsResult + score
                    repository.filmsResult = score
                }

            }
            "HUMAN" -> {
                if (repository.humanResult < score) {
                    repository.progressSumm = repository.progressSumm - repository.humanResult + score
                    repository.humanResult = score
                }

            }
            "MUSIC" -> {
                if (repository.musicResult < score) {
                    repository.progressSumm = repository.progressSumm - repository.musicResult + score
                    repository.musicResult = score
                }

            }
            "SPACE" -> {
                if (repository.spaceResult < score) {
                    repository.progressSumm = repository.progressSumm - repository.spaceResult + score
                    repository.spaceResult = score
                }

            }
            "SPORT" -> {
                if (repository.sportResult < score) {
                    repository.progressSumm = repository.progressSumm - repository.sportResult + score
                    repository.sportResult = score
                }

            }
            "CARTOONS" -> {
                if (repository.cartoonsResult < score) {
                    repository.progressSumm = repository.progressSumm - repository.cartoonsResult + score
                    repository.cartoonsResult = score
                }

            }
            "COMMON" -> {
                // The last listed pack follows the same rule, so progressSumm stays equal to the
                // sum of the per-pack results.
                if (repository.commonResult < score) {
                    repository.progressSumm = repository.progressSumm - repository.commonResult + score
                    repository.commonResult = score
                }

            }
        }

    }
}
