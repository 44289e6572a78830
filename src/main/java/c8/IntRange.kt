package c8

public class IntRange(start: Int, endInclusive: Int) : a_2(start, endInclusive, 1) {
    override fun isEmpty(): Boolean = e() > g()

    /**
     * All empty ranges are equal whatever their bounds, and they all hash to -1 to match.
     */
    override fun equals(other: Any?): Boolean =
            other is IntRange && (isEmpty() && other.isEmpty() ||
                    e() == other.e() && g() == other.g())
    override fun hashCode(): Int =
            if (isEmpty()) -1 else (31 * e() + g())

    override fun toString(): String = "${e()}..${g()}"

    public companion object {
        /** An empty range of values of type Int. */
        public val EMPTY: IntRange = IntRange(1, 0)
    }
}
