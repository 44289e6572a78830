package app.di

import android.content.Context
import android.content.SharedPreferences
import androidx.room.Room
import app.audio.AudioViewModel
import app.help.HelpViewModel
import app.main.MainViewModel
import app.question.QuestionViewModel
import app.repository.GameRepository
import app.repository.GameRepositoryImpl
import viewmodel.ResetController
import app.settings.PrefsSettingsStore
import app.settings.SettingsStore
import splash.SplashViewModel
import app.theme.ThemeViewModel
import com.zenvalor.yes_or_no.repository.audio.AudioRepository
import com.zenvalor.yes_or_no.repository.db.AppDatabase
import game.progress.GameProgressViewModel
import game.viewmodel.GameViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

private val databaseModule = module {
    single {
        // A single keeps one Room instance for the whole app. Renaming "fact-db" opens a
        // different, empty database file.
        Room.databaseBuilder(
            androidApplication(),
            AppDatabase::class.java, "fact-db"
        ).e().build()
    }
    single { get<AppDatabase>().getDao() }

    // Repository built from the DAO and the settings store
    single<GameRepository> {
        GameRepositoryImpl(
            get(),
            get()
        )
    }
}

private val repositoryModule = module {
    single { AudioRepository(androidApplication()) }
}

private val preferencesModule = module {
    single<SettingsStore> {
        // Renaming this file leaves previously saved settings behind in the old file.
        val prefs: SharedPreferences = androidApplication().getSharedPreferences("yesorno", Context.MODE_PRIVATE)
        PrefsSettingsStore(prefs)
    }
}

private val viewModelModule = module {
    viewModel { ResetController(get()) }
    viewModel { SplashViewModel(get()) }
    viewModel { ThemeViewModel(get()) }
    viewModel { AudioViewModel() }
    viewModel { GameViewModel() }
    viewModel { GameProgressViewModel(get()) }
    viewModel { QuestionViewModel() }
    viewModel { HelpViewModel() }
    viewModel { MainViewModel() }
}

/**
 * Koin resolves get() only when an instance is first requested, so list order does not matter, and
 * cross-module needs such as the repository's SettingsStore still resolve.
 */
fun getModules() = listOf(
    viewModelModule,
    preferencesModule,
    databaseModule,
    repositoryModule
)
