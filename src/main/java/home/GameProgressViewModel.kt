/*
 * Gives the home screen the selected pack name and a GameProgress view of the stored scores.
 * GameProgress keeps only the store, and every property is a getter that reads it again, so one
 * instance stays current after later writes.
 */
package home

import app.base.BaseViewModel
import app.settings.SettingsStore

/**
 * The home screen's view model: the selected pack and the stored scores.
 */
class GameProgressViewModel : BaseViewModel() {

    fun getCurrentPackName(): String = repository.selectedPackname()

    fun getProgress(): GameProgress = GameProgress(repository)

    class GameProgress(private val store: SettingsStore) {
        val common: Int get() = store.commonResult
        val animals: Int get() = store.animalsResult
        val space: Int get() = store.spaceResult
        val music: Int get() = store.musicResult
        val human: Int get() = store.humanResult
        val sport: Int get() = store.sportResult
        val cartoons: Int get() = store.cartoonsResult
        val science: Int get() = store.scienceResult
        val films: Int get() = store.filmsResult
        val literature: Int get() = store.literatureResult
        // The overall answered total across packs, not a per-pack value.
        val score: Int get() = store.progressSumm
        val isAllOpened: Boolean get() = store.isFullVersion
        fun getOpenedPacks(): ArrayList<String> = store.packnames()
    }
}
