package com.zenvalor.yes_or_no.repository.db

import androidx.room.RoomDatabase
import dao.GameDao

abstract class AppDatabase : RoomDatabase() {

    /**
     * Room generates the implementation of this abstract getter.
     */
    abstract fun getDao(): GameDao

    companion object

}
