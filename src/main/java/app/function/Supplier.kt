package app.function

/**
 * Supplier
 *
 * Represents a simple supplier that supply a value when requested
 *
 * @param R
 */
fun interface Supplier<R> : Function<R> {

    /**
     * Supply
     *
     * Supply a result
     *
     * @return The supplied result
     */
    operator fun invoke(): R
}
