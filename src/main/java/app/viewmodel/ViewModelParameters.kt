/*
 * Bundles what the view model factory needs to resolve one view model from Koin: its class, an
 * optional qualifier, an optional parameters supplier that is passed on to the lookup, and a
 * ViewModelStore.
 */
package app.viewmodel

import androidx.lifecycle.ViewModelStore
import kotlin.reflect.KClass
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class ViewModelParameters<T : Any>(
    val clazz: KClass<T>,
    val qualifier: Qualifier?,
    val parameters: (() -> DefinitionParameters)?,
    val viewModelStore: ViewModelStore
)
