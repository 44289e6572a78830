package app.function

/**
 * BiMapper
 *
 * Represents an binomial operation that map two objects into a new object
 *
 * @param T First type
 * @param U Second type
 * @param R Output type
 */
fun interface BiMapper<T : Any, U : Any, R> : Function<R> {

    /**
     * Invoke
     *
     * Map two objects to a new object
     *
     * @param t The first object
     * @param u the second object
     * @return The new object
     */
    operator fun invoke(t: T, u: U): R
}
