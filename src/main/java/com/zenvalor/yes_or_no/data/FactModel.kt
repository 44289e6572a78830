package com.zenvalor.yes_or_no.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Every field except id and type is var, so it can be changed after creation.
 */
@Entity
data class FactModel(
    @PrimaryKey
    val id: Int,
    val type: String,
    var description: String,
    var descriptionImageUrl: String,
    var imageUrl: String,
    var isYes: Boolean,
    var text: String
)
