package viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import app.function.Supplier
import app.koin.ext.getKoin
import kotlin.reflect.KClass
import org.koin.androidx.viewmodel.koin.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

/**
 * Get a Fragment shared ViewModel do not use this for a view model inside a fragment
 * only a shared viewModel between 2 sibling fragments
 *
 * The ViewModel is resolved against the fragment's activity.
 */
fun <T : ViewModel> Fragment.getSharedViewModel(
    clazz: KClass<T>,
    qualifier: Qualifier? = null,
    parameters: Supplier<DefinitionParameters>? = null
) : T {
    val koin = getKoin()
    return koin.getViewModel(
        requireActivity(),
        clazz,
        qualifier,
        parameters?.let { { it() } }
    )
}
