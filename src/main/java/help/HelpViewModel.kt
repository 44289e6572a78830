/*
 * Reads and flips stored settings. The ads and premium checks both read the one full-version flag,
 * so a premium purchase also hides ads.
 */
package help

import app.base.BaseViewModel

/**
 * The settings screen's view model.
 */
class HelpViewModel : BaseViewModel() {

    fun isAdsHidden(): Boolean = repository.isFullVersion

    fun isPremiumPurchased(): Boolean = repository.isFullVersion

    fun isNotificationsEnabled(): Boolean = repository.isNotifState

    fun toggleNotifications() {
        repository.isNotifState = !repository.isNotifState
    }

    fun getLanguage(): String? = repository.language

    fun setLanguage(language: String) = repository.setCurrentLanguage(language)
}
