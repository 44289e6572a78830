/*
 * Fixed set of fact packs, each carrying a mutable packName that starts out equal to its
 * constant's own name.
 */
package com.zenvalor.yes_or_no.data

enum class PackType(var packName: String) {
    COMMON("COMMON"),
    ANIMALS("ANIMALS"),
    SPACE("SPACE"),
    MUSIC("MUSIC"),
    HUMAN("HUMAN"),
    SPORT("SPORT"),
    CARTOONS("CARTOONS"),
    SCIENCE("SCIENCE"),
    FILMS("FILMS"),
    LITERATURE("LITERATURE")
}
