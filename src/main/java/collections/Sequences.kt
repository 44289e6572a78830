package collections

import kotlin.sequences.Sequence as b_2

/**
 * Adds every item in iteration order and returns the same destination instance.
 */
public fun <T, C : MutableCollection<in T>> b_2<T>.toCollection(destination: C): C {
    for (item in this) destination.add(item)
    return destination
}

public fun <T> b_2<T>.toList(): List<T> {
    return toMutableList().toList()
}

public fun <T> b_2<T>.toMutableList(): MutableList<T> {
    return toCollection(ArrayList<T>())
}
