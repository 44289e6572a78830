package app.viewmodel.setup

/**
 * Marks this definition as a ViewModel definition
 */
fun org.koin.core.definition.BeanDefinition<*>.setIsViewModel() {
    properties.set("isViewModel", true)
}
