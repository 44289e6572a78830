package app.platform

/**
 * Where the platform keeps no suppressed-exception list, adding one does nothing.
 */
open class ThrowableSuppressor {
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
    }
}
