/*
 * Walks from first toward last by step, yielding last itself and then stopping.
 */
package ranges

import java.util.NoSuchElementException

/** An iterator over a progression of values of type `Int`. */
public class IntProgressionIterator(first: Int, last: Int, step: Int) : IntIterator() {
    private val finalElement: Int = last
    /**
     * Empty when step points away from last, for example first 5, last 2, step 1.
     */
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    private val step: Int = step
    private var next: Int = if (hasNext) first else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
        val value = next
        // Ends on equality with the final element and never advances past it, so there is no
        // overflow near Int.MAX_VALUE. For 1..3, it yields 1, 2, 3, and then the next call throws.
        if (value == finalElement) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value
    }
}
