package di

/**
 * A provider, if given, is invoked once, during construction.
 */
class ResolutionContext(
    koin: org.koin.core.Koin,
    val scope: org.koin.core.scope.Scope,
    private val parametersProvider: (() -> org.koin.core.parameter.DefinitionParameters)? = null
) {
    // Without a provider the context gets an empty parameter holder.
    val parameters: org.koin.core.parameter.DefinitionParameters = parametersProvider?.invoke() ?: org.koin.core.parameter.emptyParametersHolder()
}
