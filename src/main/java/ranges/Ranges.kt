/*
 * Clamping helpers for Int and Long, plus a descending progression builder.
 */
package ranges

public fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
    // Rejects an inverted bound pair before clamping. Otherwise, 5.coerceIn(0, 3) gives 3 and
    // -1.coerceIn(0, 3) gives 0.
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}

public infix fun Int.downTo(to: Int): IntProgression {
    // Steps by -1, so 5 downTo 2 yields 5, 4, 3, 2.
    return IntProgression.fromClosedRange(this, to, -1)
}

/**
 * Lower bound only: 2.coerceAtLeast(4) gives 4, and 6.coerceAtLeast(4) gives 6.
 */
public fun Int.coerceAtLeast(minimumValue: Int): Int {
    return if (this < minimumValue) minimumValue else this
}

public fun Long.coerceAtLeast(minimumValue: Long): Long {
    return if (this < minimumValue) minimumValue else this
}

/**
 * Upper bound only: 9.coerceAtMost(4) gives 4.
 */
public fun Int.coerceAtMost(maximumValue: Int): Int {
    return if (this > maximumValue) maximumValue else this
}

public fun Long.coerceAtMost(maximumValue: Long): Long {
    return if (this > maximumValue) maximumValue else this
}
