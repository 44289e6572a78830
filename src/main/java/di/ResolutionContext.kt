package di

/**
 * A provider, if given, is invoked once, during construction.
 */
class ResolutionContext(
    koin: b9.a_2,
    val scope: k9.a_2,
    private val parametersProvider: (() -> h9.a_2)? = null
) {
    // Without a provider the context gets an empty parameter holder.
    val parameters: h9.a_2 = parametersProvider?.invoke() ?: h9.b_2.a()
}
