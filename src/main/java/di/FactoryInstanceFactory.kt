/*
 * Builds a fresh instance from the bean definition on every get and keeps none, so isCreated
 * always reports false.
 */
package di

/**
 * FactoryInstanceFactory
 *
 * Generate new instance on each demand
 *
 */
class FactoryInstanceFactory<T : Any> constructor(
    koin: org.koin.core.Koin,
    beanDefinition: org.koin.core.definition.BeanDefinition<T>
) : org.koin.core.instance.InstanceFactory<T>(koin, beanDefinition) {

    override fun isCreated(): Boolean = false

    override fun get(context: org.koin.core.instance.InstanceContext): T {
        return create(context)
    }

    override fun drop() {
        // No instance is kept, so the close callback receives null.
        beanDefinition.callbacks.onClose?.invoke(null)
    }
}
