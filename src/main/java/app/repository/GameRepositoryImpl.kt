/*
 * Keeps facts behind the Room DAO. Reads suspend straight into it, while each insert is launched
 * on the IO dispatcher as a child of the inserts supervisor job, which lets cancelJobs find and
 * cancel all pending inserts as one group.
 */
package app.repository

import com.zenvalor.yes_or_no.data.FactModel
import dao.GameDao
import database.GameRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch

class GameRepositoryImpl(private val dao: GameDao) : GameRepository, CoroutineScope {

    /**
     * With a SupervisorJob, one failed insert does not cancel the scope or the sibling inserts.
     */
    override val coroutineContext = Dispatchers.IO + SupervisorJob()

    /**
     * Parent of the running inserts, so cancelJobs can find them.
     */
    private val inserts = SupervisorJob(coroutineContext[Job])

    override suspend fun getFact(id: Int): FactModel = dao.getFact(id)

    override suspend fun getFacts(type: String): List<FactModel> = dao.getFacts(type)

    override fun insertFacts(vararg facts: FactModel): Job = launch(inserts) {
        dao.insertFacts(*facts)
    }

    /**
     * Snapshots the children with toList before cancelling, so the loop never walks a sequence
     * that shrinks as cancelled children finish; each cancelAndJoin waits for its child before the
     * next.
     */
    override fun cancelJobs(): Job = launch {
        inserts.children.toList().forEach { it.cancelAndJoin() }
    }
}
