/*
 * Implements the suppressor with the JVM's Throwable.addSuppressed, attaching exception to cause.
 */
package app.compat

import app.platform.ThrowableSuppressor

open class JvmThrowableSuppressor : ThrowableSuppressor() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}
