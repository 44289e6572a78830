package app.viewmodel.setup

/**
 * Marks this definition as a ViewModel definition
 */
fun d9.a_2<*>.setIsViewModel() {
    f().a("isViewModel", true)
}
