/*
 * Resolves the Android Application from a Koin scope and turns any lookup exception into a
 * MessageException, which says that androidContext() must be set in the Koin configuration.
 */
package app.koin.android

import android.app.Application
import app.error.MessageException
import org.koin.core.scope.Scope

fun Scope.androidApplication(): Application {
    try {
        return get<Application>()
    } catch (t: Exception) {
        throw MessageException(
            "Can't resolve Application instance. Please use androidContext() function " +
                    "in your KoinApplication configuration.")
    }
}
