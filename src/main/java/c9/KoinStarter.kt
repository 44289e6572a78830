package c9

import b9.b_2

/**
 * Each call that omits koinContext creates a new GlobalKoinContext.
 */
fun startKoin(
    koinContext: KoinContext = GlobalKoinContext(),
    appDeclaration: b_2.() -> Unit
): b_2 {
    d_2.b.c(koinContext)
    val app = b_2.b.a()
    d_2.b.d(app)
    app.appDeclaration()
    app.b()
    return app
}
