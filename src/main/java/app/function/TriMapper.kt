package app.function

/**
 * TriMapper
 *
 * Represents a trinomial operation that maps three objects into a new object.
 *
 * @param T     First object type
 * @param U     Second object type
 * @param V     Third object type
 * @param R     Output object type
 */
interface TriMapper<T : Any, U : Any, V : Any, R> : Function<R>
