/*
 * Picks a Koin container for any ComponentCallbacks: its own when it is a KoinComponent, otherwise
 * the global one from KoinContextHandler.
 */
package app.koin.ext

import android.content.ComponentCallbacks
import org.koin.core.Koin
import org.koin.core.KoinComponent
import org.koin.core.context.KoinContextHandler

/**
 * In the first branch, the member getKoin of KoinComponent takes precedence over this extension,
 * so the call does not recurse.
 */
fun ComponentCallbacks.getKoin(): Koin = when (this) {
    is KoinComponent -> getKoin()
    else -> KoinContextHandler.get()
}
