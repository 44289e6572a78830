package com.zenvalor.yes_or_no.data

/**
 * Every field except id and type is var, so it can be changed after creation.
 */
data class FactModel(
    val id: Int,
    val type: String,
    var description: String,
    var descriptionImageUrl: String,
    var imageUrl: String,
    var isYes: Boolean,
    var text: String
)
