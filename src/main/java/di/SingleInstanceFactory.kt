package di

/**
 * Single instance factory.
 *
 * Keep a single instance and inject it on each demand
 *
 */
class SingleInstanceFactory<T : Any> constructor(
    koin: b9.a_2,
    beanDefinition: d9.a_2<T>
) : e9.c_2<T>(koin, beanDefinition) {

    private var instance: T? = null

    fun isCreated(): Boolean = instance != null

    @Synchronized
    override fun a(context: ResolutionContext): T {
        // Returns the held instance if there is one, so a repeated call builds nothing new.
        return instance ?: (super.a(context))
    }

    override fun c(context: ResolutionContext): T {
        if (!isCreated()) {
            instance = a(context)
        }
        return instance ?: error("Single instance created couldn't return value")
    }

    override fun b() {
        d().a().a()?.invoke(instance)
        // Cleared only after the callback, which still receives the old instance; the next c()
        // builds a new one.
        instance = null
    }
}
