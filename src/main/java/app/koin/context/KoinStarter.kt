/*
 * Builds a KoinApplication and registers it with the context before running the declaration block,
 * then creates the eager instances.
 */
package app.koin.context

import org.koin.core.KoinApplication

fun startKoin(
    koinContext: KoinContext = GlobalKoinContext(),
    appDeclaration: KoinApplication.() -> Unit
): KoinApplication {
    val app = KoinApplication.init()
    koinContext.start(app)
    app.appDeclaration()
    app.createEagerInstances()
    return app
}
