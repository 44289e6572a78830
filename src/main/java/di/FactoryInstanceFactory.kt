package di

/**
 * FactoryInstanceFactory
 *
 * Generate new instance on each demand
 *
 */
class FactoryInstanceFactory<T : Any> constructor(
    koin: b9.a_2,
    beanDefinition: d9.a_2<T>
) : e9.c_2<T>(koin, beanDefinition) {

    override fun c(context: ResolutionContext): T {
        // Nothing is cached, so every request builds a new instance.
        return a(context)
    }

    override fun b() {
        // Passes null because this factory keeps no instance to hand over.
        d().a().a()?.invoke(null)
    }
}
