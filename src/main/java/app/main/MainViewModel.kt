/*
 * Gives the packs screen its stored pack state. PackPreferences holds the view model's settings
 * store and forwards each read or write to it, while selectPack and isPackOpened reach the same
 * store directly. Each preferences() call builds a new wrapper, but the wrappers all hold that one
 * store, so a write through any route is seen by every other.
 */
package app.main

import app.base.BaseViewModel
import app.settings.SettingsStore

/**
 * The packs screen's view model: which packs are opened and which one is selected.
 */
class MainViewModel : BaseViewModel() {

    fun preferences(): PackPreferences = PackPreferences(repository)

    /**
     * Goes through setAsOpened, the same store call that saveSelectedPack uses, so both routes
     * record the selection the same way.
     */
    fun selectPack(name: String) = repository.setAsOpened(name)

    fun isPackOpened(name: String): Boolean = name in repository.packnames()

    class PackPreferences(private val store: SettingsStore) {
        fun isPremium(): Boolean = store.isFullVersion
        fun answeredCount(): Int = store.progressSumm
        fun openedPacks(): ArrayList<String> = store.packnames()
        fun selectedPack(): String = store.selectedPackname()
        fun commonProgress(): Int = store.commonResult
        fun animalsProgress(): Int = store.animalsResult
        fun spaceProgress(): Int = store.spaceResult
        fun musicProgress(): Int = store.musicResult
        fun humanProgress(): Int = store.humanResult
        fun sportProgress(): Int = store.sportResult
        fun cartoonsProgress(): Int = store.cartoonsResult
        fun scienceProgress(): Int = store.scienceResult
        fun filmsProgress(): Int = store.filmsResult
        fun literatureProgress(): Int = store.literatureResult
        fun saveOpenedPacks(packs: ArrayList<String>) = store.openedPacks(packs)
        fun saveSelectedPack(name: String) = store.setAsOpened(name)
    }
}
