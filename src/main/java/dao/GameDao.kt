package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zenvalor.yes_or_no.data.FactModel

@Dao
interface GameDao {

    @Query("SELECT * FROM FactModel WHERE id = :id")
    suspend fun getFact(id: Int): FactModel

    @Query("SELECT * FROM FactModel WHERE type = :type")
    suspend fun getFacts(type: String): List<FactModel>

    /**
     * A fact with a stored id replaces the old one, so loading the other language rewrites the texts.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFacts(vararg facts: FactModel)
}
