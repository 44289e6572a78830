package app.viewmodel.lookup

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModel
import androidx.lifecycle.b0_2
import app.function.Supplier
import kotlin.reflect.KClass

private fun b0_2.getScope(): b9.a_2 {
    return u8.a_2.a(this as ComponentCallbacks)
}

/**
 * Get ViewModel
 *
 * Resolve an instance of T ViewModel
 *
 * @return Resolved instance
 */
fun <T : ViewModel> b0_2.getViewModel(
    clazz: KClass<T>,
    qualifier: i9.a_2? = null,
    parameters: Supplier<h9.a_2>? = null
): T =
    z8.a_2.a(
        getScope(),
        this,
        clazz,
        qualifier,
        parameters
    )
