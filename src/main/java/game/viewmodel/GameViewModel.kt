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

    val questions = SingleLiveEvent<FactModel>()

    fun loadQuestion(number: Int) {
        // Throws if number is outside questionIds, so loadPack must have stored the list first.
        val id = repository.questionIds[number]

        // Only the db lookup runs in the launched coroutine. A bad index throws above, before
        // anything is launched.
        launch {
            val q = db.getFact(id)

            // The value is assigned on the Main dispatcher, so observers get it there.
            withContext(Dispatchers.Main) {
                questions.value = q

            }

        }
    }

    fun loadPack() {
        launch {
            // subList(0, 50) below throws unless the category holds at least 50 facts.
            val qIds = db.getFacts(repository.category).map {
                it.id
            }.toMutableList()

            qIds.shuffle()
            qIds.subList(0, 50)

            // Keeps 50 ids picked at random from the shuffled list.
            repository.questionIds = qIds.subList(0, 50)
            // Starts a separate launch for question 0 once the pack is stored.
            loadQuestion(0)
        }
    }

    /**
     * Keeps only the best score per category, so totalScore stays the sum of the bests. Example:
     * total 20, science 7, new score 9 gives total 22 and science 9. An equal or lower score, or
     * an unlisted category, changes nothing.
     */
    fun incrementCategoryScore(score: Int) {
        when (repository.category) {
            "SCIENCE" -> {
                if (repository.scienceScore < score) {
                    repository.totalScore = repository.totalScore - repository.scienceScore + score
                    repository.scienceScore = score
                }

            }
            "LITERATURE" -> {
                if (repository.literatureScore < score) {
                    repository.totalScore = repository.totalScore - repository.literatureScore + score
                    repository.literatureScore = score
                }

            }
            "ANIMALS" -> {
                if (repository.animalsScore < score) {
                    repository.totalScore = repository.totalScore - repository.animalsScore + score
                    repository.animalsScore = score
                }

            }
            "FILMS" -> {
                if (repository.filmsScore < score) {
                    repository.totalScore = repository.totalScore - repository.filmsScore + score
                    repository.filmsScore = score
                }

            }
            "HUMAN" -> {
                if (repository.humanScore < score) {
                    repository.totalScore = repository.totalScore - repository.humanScore + score
                    repository.humanScore = score
                }

            }
            "MUSIC" -> {
                if (repository.musicScore < score) {
                    repository.totalScore = repository.totalScore - repository.musicScore + score
                    repository.musicScore = score
                }

            }
            "SPACE" -> {
                if (repository.spaceScore < score) {
                    repository.totalScore = repository.totalScore - repository.spaceScore + score
                    repository.spaceScore = score
                }

            }
            "SPORT" -> {
                if (repository.sportScore < score) {
                    repository.totalScore = repository.totalScore - repository.sportScore + score
                    repository.sportScore = score
                }

            }
            "CARTOONS" -> {
                if (repository.cartoonsScore < score) {
                    repository.totalScore = repository.totalScore - repository.cartoonsScore + score
                    repository.cartoonsScore = score
                }

            }
            "COMMON" -> {
                if (repository.commonScore < score) {
                    repository.totalScore = repository.totalScore - repository.commonScore + score
                    repository.commonScore = score
                }

            }
        }

    }
}
