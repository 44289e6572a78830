/*
 * A base view model that is its own coroutine scope on Dispatchers.Default and is cancelled in
 * onCleared. It exposes the three LiveData fields that the base activity and fragment observe. The
 * settings store is fetched from Koin on first use and backs markRated. Uncaught coroutine
 * failures are printed, reported by posting false to boolLiveData, and then rethrown from the
 * handler.
 */
package app.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.settings.SettingsStore
import kotlin.LazyThreadSafetyMode
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.core.KoinComponent

abstract class BaseViewModel : ViewModel(), CoroutineScope, KoinComponent {

    private val viewModelJob: CompletableJob = SupervisorJob()

    /**
     * LazyThreadSafetyMode.NONE uses no locking, so a first access from two threads at once could
     * resolve the store twice.
     */
    val repository: SettingsStore by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<SettingsStore>() }

    val boolLiveData = MutableLiveData<Boolean>()

    val stringLiveData = MutableLiveData<String>()

    val intLiveData = MutableLiveData<Int>()

    /**
     * This sits above coroutineContext because initializers run in order and
     * createCoroutineContext reads it.
     */
    private val exceptionHandler = ViewModelExceptionHandler(CoroutineExceptionHandler, this)

    private fun createCoroutineContext() = Dispatchers.Default + viewModelJob + exceptionHandler

    override val coroutineContext = createCoroutineContext()

    override fun onCleared() {
        super.onCleared()
        viewModelJob.cancel()
    }

    fun markRated() {
        repository.markRated()
    }

    internal class ViewModelExceptionHandler(
        key: CoroutineExceptionHandler.Key,
        private val viewModel: BaseViewModel
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
            // It uses postValue because the handler can run on a Default worker thread, where
            // setting the value directly is not allowed.
            viewModel.boolLiveData.postValue(false)
            throw exception
        }
    }
}
