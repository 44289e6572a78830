/*
 * Loads one fact of the current round: the round number indexes the stored id list, the fact is
 * read from the database in a coroutine, and the result is set on fact on the main thread.
 */
package question

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import com.zenvalor.yes_or_no.data.FactModel
import database.GameRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The result screen's view model: the fact just answered.
 */
class QuestionViewModel(private val db: GameRepository) : BaseViewModel() {

    val fact = MutableLiveData<FactModel>()

    fun loadQuestion(number: Int) {
        val id = repository.currentGame[number]
        launch {
            val q = db.getFact(id)
            withContext(Dispatchers.Main) {
                fact.value = q
            }
        }
    }
}
