/*
 * Builds a ViewModelProvider.Factory that resolves the view model from the Koin scope using the
 * class, qualifier and parameters captured in ViewModelParameters. The requested modelClass is not
 * consulted, and the result is cast unchecked to the requested type.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.koin.core.scope.Scope

@Suppress("UNCHECKED_CAST")
fun <T : ViewModel> Scope.defaultViewModelFactory(
    parameters: app.viewmodel.ViewModelParameters<T>
): ViewModelProvider.Factory {
    return object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return get(parameters.clazz, parameters.qualifier, parameters.parameters) as T
        }
    }
}
