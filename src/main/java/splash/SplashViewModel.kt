/*
 * Reads a language-specific facts asset as UTF-8 text, parses it with Gson, stores the facts
 * through db, then sets ready to true. The other methods count starts, report the repository's
 * boarding flag and open the common pack on the first start.
 */
package splash

import android.content.res.AssetManager
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import com.google.gson.Gson
import com.zenvalor.yes_or_no.data.FactModel
import com.zenvalor.yes_or_no.data.PackType
import database.GameRepository
import java.io.IOException
import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashViewModel(private val db: GameRepository) : BaseViewModel() {

    val ready = MutableLiveData<Boolean>()

    fun onStart() {
        repository.increaseNumberOfStarts()
    }

    fun isFirstLaunch(): Boolean = repository.isBoardingShown

    fun loadJsonFromAsset(assets: AssetManager) {
        launch {
            val factsDeferred = async {
                var json: String? = null
                // Any language other than "ru" falls back to the English asset.
                val isRu = repository.language ==  "ru"
                try {
                    // The facts are stored as JSON text under .png asset names.
                    val stream = if (isRu) assets.open("splash.png") else assets.open("splash_en.png")
                    val size = stream.available()
                    val buffer = ByteArray(size)
                    stream.read(buffer)
                    stream.close()
                    json = String(buffer, Charset.forName("UTF-8"))
                } catch (ex: IOException) {
                    // The error is only printed; json stays null and that null is handed to
                    // saveToDb.
                    ex.printStackTrace()
                }
                json
            }
            val facts = factsDeferred.await()
            withContext(Dispatchers.Main) {
                saveToDb(facts)
            }
        }
    }

    private fun saveToDb(s: String?) {
        val facts = Gson().fromJson<List<FactModel>>(
          s,
          FactListTypeToken().type
        )
        launch {
            // Waits for the job from cancelJobs to finish before inserting, so the two never
            // overlap.
            db.cancelJobs().join()
            // The parsed list is spread into varargs, and ready is set only after the insert
            // completes.
            db.insertFacts(*facts.toTypedArray()).join()
            withContext(Dispatchers.Main) {
                // LiveData.value must be set on the main thread, hence the switch.
                ready.value = true
            }
        }
    }

    fun setupDefaultPack() {
        // The flag is cleared first, so the common pack is opened only once.
        if (repository.isFirstStart) {
            repository.isFirstStart = false
            repository.setAsOpened(PackType.COMMON.packName)
        }
    }
}
