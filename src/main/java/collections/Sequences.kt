/*
 * Copies a sequence's items into collections; toList and toMutableList both fill a new ArrayList
 * through toCollection.
 */
package collections

public fun <T, C : MutableCollection<in T>> Sequence<T>.toCollection(destination: C): C {
    for (item in this) destination.add(item)
    return destination
}

public fun <T> Sequence<T>.toList(): List<T> {
    return toMutableList().toList()
}

public fun <T> Sequence<T>.toMutableList(): MutableList<T> {
    return toCollection(ArrayList<T>())
}
