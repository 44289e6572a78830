package di

/**
 * Single instance factory.
 *
 * Keep a single instance and inject it on each demand
 *
 */
class SingleInstanceFactory<T : Any> constructor(
    koin: org.koin.core.Koin,
    beanDefinition: org.koin.core.definition.BeanDefinition<T>
) : org.koin.core.instance.InstanceFactory<T>(koin, beanDefinition) {

    private var instance: T? = null

    override fun isCreated(): Boolean = instance != null

    @Synchronized
    override fun create(context: org.koin.core.instance.InstanceContext): T {
        // Returns the held instance if there is one, so a repeated call builds nothing new.
        return instance ?: (super.create(context))
    }

    @Synchronized
    override fun get(context: org.koin.core.instance.InstanceContext): T {
        if (!isCreated()) {
            instance = create(context)
        }
        return instance ?: error("Single instance created couldn't return value")
    }

    override fun drop() {
        beanDefinition.callbacks.onClose?.invoke(instance)
        // Cleared only after the callback, which still receives the old instance; the next get()
        // builds a new one.
        instance = null
    }
}
