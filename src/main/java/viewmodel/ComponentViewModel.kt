/*
 * Resolves ViewModels through Koin for any ViewModelStoreOwner, so each ViewModel is stored in and
 * lives as long as that owner's ViewModelStore.
 */
package viewmodel

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import app.function.Supplier
import app.koin.ext.getKoin
import kotlin.reflect.KClass
import org.koin.androidx.viewmodel.koin.getViewModel
import org.koin.core.Koin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

private fun ViewModelStoreOwner.getKoin(): Koin {
    // The owner must also implement ComponentCallbacks, as activities and fragments do, or this
    // cast throws ClassCastException.
    return (this as ComponentCallbacks).getKoin()
}

/**
 * Get ViewModel
 *
 * Resolve an instance of T ViewModel
 *
 * @return Resolved instance
 */
fun <T : ViewModel> ViewModelStoreOwner.getViewModel(
    clazz: KClass<T>,
    qualifier: Qualifier? = null,
    parameters: Supplier<DefinitionParameters>? = null
): T =
    getKoin().getViewModel(
        this,
        clazz,
        qualifier,
        parameters?.let { { it() } }
    )
