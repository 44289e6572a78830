package app.koin.context

import org.koin.core.KoinApplication as b_2

/**
 * Each call that omits koinContext creates a new GlobalKoinContext.
 */
fun startKoin(
    koinContext: KoinContext = GlobalKoinContext(),
    appDeclaration: b_2.() -> Unit
): b_2 {
    val app = b_2.init()
    koinContext.start(app)
    app.appDeclaration()
    app.createEagerInstances()
    return app
}
