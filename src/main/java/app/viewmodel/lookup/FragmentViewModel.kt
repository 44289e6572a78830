package app.viewmodel.lookup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import app.function.Supplier
import kotlin.reflect.KClass

/**
 * Get a Fragment shared ViewModel do not use this for a view model inside a fragment
 * only a shared viewModel between 2 sibling fragments
 *
 * The ViewModel is resolved against the fragment's activity.
 */
fun <T : ViewModel> Fragment.getSharedViewModel(
    clazz: KClass<T>,
    qualifier: i9.a_2? = null,
    parameters: Supplier<h9.a_2>? = null
) : T {
    val scope = u8.a_2.a(this)
    return z8.a_2.a(
        scope,
        requireActivity(),
        clazz,
        qualifier,
        parameters
    )
}
