/*
 * Builds the Koin dependency graph: one shared Room database with its DAO and game repository, an
 * audio repository, a settings store backed by SharedPreferences, and the view models. Each get()
 * is resolved lazily from all modules returned by getModules, whenever a definition is first
 * requested.
 */
package app.di

import android.content.Context
import android.content.SharedPreferences
import androidx.room.Room
import audio.AudioViewModel
import help.HelpViewModel
import app.main.MainViewModel
import question.QuestionViewModel
import database.GameRepository
import app.repository.GameRepositoryImpl
import viewmodel.ResetController
import app.settings.PrefsSettingsStore
import app.settings.SettingsStore
import splash.SplashViewModel
import theme.ThemeViewModel
import com.zenvalor.yes_or_no.repository.audio.AudioRepository
import com.zenvalor.yes_or_no.repository.db.AppDatabase
import home.GameProgressViewModel
import game.viewmodel.GameViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

private val databaseModule = module {
    // Singleton Room database; if the schema version changes without a matching migration,
    // fallbackToDestructiveMigration drops and recreates the tables, losing stored data.
    single {
        Room.databaseBuilder(
            androidApplication(),
            AppDatabase::class.java, "fact-db"
        ).fallbackToDestructiveMigration().build()
    }
    // Taken from the single database instance, so every consumer shares one DAO.
    single { get<AppDatabase>().getDao() }

    // Repository built from the DAO
    single<GameRepository> {
        GameRepositoryImpl(
            get()
        )
    }
}

private val repositoryModule = module {
    single { AudioRepository(androidApplication()) }
}

private val preferencesModule = module {
    single<SettingsStore> {
        // A private preferences file, readable only by this app.
        val prefs: SharedPreferences = androidApplication().getSharedPreferences("yesorno", Context.MODE_PRIVATE)
        PrefsSettingsStore(prefs)
    }
}

/**
 * Unlike the single definitions, each viewModel definition is created per owner and kept only for
 * that owner's lifetime.
 */
private val viewModelModule = module {
    viewModel { ResetController() }
    viewModel { SplashViewModel(get()) }
    viewModel { ThemeViewModel() }
    viewModel { AudioViewModel() }
    viewModel { GameViewModel(get()) }
    viewModel { GameProgressViewModel() }
    viewModel { QuestionViewModel(get()) }
    viewModel { HelpViewModel() }
    viewModel { MainViewModel() }
}

/**
 * The list order does not control resolution, because Koin looks up definitions across all loaded
 * modules when they are requested.
 */
fun getModules() = listOf(
    viewModelModule,
    preferencesModule,
    databaseModule,
    repositoryModule
)
