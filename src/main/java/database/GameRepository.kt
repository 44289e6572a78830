package database

import com.zenvalor.yes_or_no.data.FactModel
import kotlinx.coroutines.Job

/**
 * The stored facts. Inserts run in the background; each returns its Job.
 */
interface GameRepository {

    suspend fun getFact(id: Int): FactModel

    suspend fun getFacts(type: String): List<FactModel>

    fun insertFacts(vararg facts: FactModel): Job

    /**
     * Cancels the running inserts; the returned Job completes once they have all finished.
     */
    fun cancelJobs(): Job
}
