/*
 * Room database at schema version 1 that holds the FactModel table, with schema export turned off;
 * Room generates the implementation behind getDao.
 */
package com.zenvalor.yes_or_no.repository.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.zenvalor.yes_or_no.data.FactModel
import dao.GameDao

@Database(entities = [FactModel::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun getDao(): GameDao

    companion object

}
