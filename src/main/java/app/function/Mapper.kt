package app.function

/**
 * Mapper
 *
 * Represents an unary operation that map one object into another
 *
 * @param T                 Input type
 * @param R                 Output type
 */
fun interface Mapper<T : Any, R> : Function<R> {

    /**
     * Invoke
     *
     * Map the input object into another
     *
     * @param t                 Object to be mapped
     * @return The new object
     */
    operator fun invoke(t: T): R
}
