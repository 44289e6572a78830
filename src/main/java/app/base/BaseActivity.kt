/*
 * Provides an abstract activity that localizes its context before creation, inflates a subclass
 * layout and attaches to its view model's LiveData. attachBaseContext runs first and wraps the
 * base context in a configuration whose locale comes from a stored "LANGUAGE" preference, which is
 * seeded once from the device locale. onCreate then colors the navigation bar, sets layoutId,
 * calls initViews, registers the observers and sets up the status bar, so viewModel must be usable
 * by the end of onCreate. The activity is also a coroutine scope on the IO dispatcher, and its
 * SupervisorJob is cancelled in onDestroy.
 */
package app.base

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.zenvalor.yes_or_no.R
import com.zenvalor.yes_or_no.utils.extentions.observe
import com.zenvalor.yes_or_no.utils.extentions.setupStatusBar
import java.util.Locale
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.core.KoinComponent

abstract class BaseActivity<VM : BaseViewModel> : AppCompatActivity(), CoroutineScope, KoinComponent {

    private val primaryProvider: () -> CoroutineContext = MainContextProvider
    private val secondaryProvider: () -> CoroutineContext = IoContextProvider

    /**
     * The lazies defer calling the providers until first read, but coroutineContext reads
     * secondaryContext in its initializer, so the IO context is resolved during construction.
     */
    private val primaryContextLazy: Lazy<CoroutineContext> = lazy(primaryProvider)
    private val secondaryContextLazy: Lazy<CoroutineContext> = lazy(secondaryProvider)

    val secondaryContext: CoroutineContext
        get() = secondaryContextLazy.value

    /**
     * A SupervisorJob keeps one failing child coroutine from cancelling its siblings or the scope,
     * and cancelling it in onDestroy cancels every coroutine launched in this scope.
     */
    private val job = SupervisorJob()

    /**
     * Passing the CoroutineExceptionHandler companion as the key puts this element in the
     * context's exception-handler slot, so uncaught failures go to its handleException.
     */
    private val exceptionHandler = LoggingExceptionHandler(CoroutineExceptionHandler)

    /**
     * This must stay below job and exceptionHandler, because property initializers run top to
     * bottom and moving it up would read them before they are set. The combined context uses
     * Dispatchers.IO, so a plain launch runs off the main thread and UI work must switch
     * dispatchers.
     */
    override val coroutineContext: CoroutineContext = secondaryContext + job + exceptionHandler
    abstract val layoutId: Int
    abstract val viewModel: VM

    abstract fun initViews()

    /**
     * It compares the whole Locale.toString() against exact strings, ignoring case, so "ru_RU" or
     * a bare "uk" matches but "ru_EE" falls through to false.
     */
    private fun isRussianLocale(): Boolean {
        return Locale.getDefault().toString().equals("ru", ignoreCase = true)
                || Locale.getDefault().toString().equals("uk", ignoreCase = true)
                || Locale.getDefault().toString().equals("ru_RU", ignoreCase = true)
                || Locale.getDefault().toString().equals("uk_UA", ignoreCase = true)
                || Locale.getDefault().toString().equals("be_BY", ignoreCase = true)
                || Locale.getDefault().toString().equals("kk_KZ", ignoreCase = true)
                || Locale.getDefault().toString().equals("ru_KG", ignoreCase = true)
                || Locale.getDefault().toString().equals("ru_MD", ignoreCase = true)
                || Locale.getDefault().toString().equals("ru_UA", ignoreCase = true)
                || Locale.getDefault().toString().equals("ru_BY", ignoreCase = true)
                || Locale.getDefault().toString().equals("ru_KZ", ignoreCase = true)
    }

    /**
     * The activity is the lifecycle owner for all three LiveData fields, and the observer objects
     * below ignore every value they receive.
     */
    private fun observeViewModel() {
        viewModel.boolLiveData.observe(this, BooleanLogObserver)

        viewModel.stringLiveData.observe(this, StringLogObserver)

        viewModel.intLiveData.observe(this, IntLogObserver)
    }

    /**
     * Once the preference is set, it overrides the device: on first launch a uk_UA device stores
     * "ru", and later launches keep reading "ru" even if the device locale changes. The !! relies
     * on the write just above, because apply() updates the in-memory preferences at once, so the
     * second read already sees the value.
     */
    private fun applyLanguage(context: Context): Context {
        val resources: Resources = context.resources
        val configuration: Configuration = resources.configuration
        val newConfiguration = Configuration(configuration)
        val prefs = context.getSharedPreferences("yesorno", Context.MODE_PRIVATE)
        if (prefs.getString("LANGUAGE", null) == null) {
            prefs.edit().putString("LANGUAGE", if (isRussianLocale()) "ru" else "en").apply()
        }
        val lang = prefs.getString("LANGUAGE", null)
        // Locale(lang) is language-only, so resources resolve by language whatever the device
        // region is.
        newConfiguration.setLocale(Locale(lang!!))
        return context.createConfigurationContext(newConfiguration)
    }

    override fun attachBaseContext(base: Context) {
        // This runs before onCreate, so every resource the activity loads uses the chosen
        // language.
        super.attachBaseContext(applyLanguage(base))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.navigationBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
        setContentView(layoutId)
        initViews()
        observeViewModel()
        this.setupStatusBar()
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    internal class LoggingExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    internal object MainContextProvider : () -> CoroutineContext {
        override fun invoke(): CoroutineContext = Dispatchers.Main
    }

    internal object IoContextProvider : () -> CoroutineContext {
        override fun invoke(): CoroutineContext = Dispatchers.IO
    }

    /**
     * These observers take the LiveData values and do nothing with them, so replacing them changes
     * what observeViewModel reacts to.
     */
    internal object BooleanLogObserver : (Boolean?) -> Unit {
        override fun invoke(p1: Boolean?) {
        }
    }

    internal object StringLogObserver : (String?) -> Unit {
        override fun invoke(p1: String?) {
        }
    }

    internal object IntLogObserver : (Int?) -> Unit {
        override fun invoke(p1: Int?) {
        }
    }
}
