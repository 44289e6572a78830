/*
 * Persists the app's settings and progress in SharedPreferences. Each property reads its own key
 * with a default, and every write goes through a helper that edits one key and applies it. Lists
 * of ints and strings are stored as Gson JSON strings, and an empty string reads back as an empty
 * list. Score setters store a value only when it beats the stored one, so scores cannot go down
 * through this class. Nothing is cached in memory, so every getter reads the preferences again.
 */
package app.settings

import android.content.SharedPreferences

import com.google.gson.Gson

import com.google.gson.reflect.TypeToken

class PrefsSettingsStore(private val preferences: SharedPreferences): SettingsStore {
    /**
     * Reads false until markRated writes true; nothing in this class writes false to this key.
     */
    override val isWasRated: Boolean
        get() = preferences.getBoolean(KEY_WAS_RATED, false)

    // Количество запусков приложения
    val numberOfStarts: Int
        get() = preferences.getInt(KEY_NUMBER_OF_STARTS, 0)

    override val language: String?
        get() = preferences.getString(KEY_LANGUAGE, null)

    override var isFullVersion: Boolean
        get() = preferences.getBoolean(KEY_FULL_VERSION, false)
        set(value) = putBooleanValue(KEY_FULL_VERSION, value)

    /**
     * Reads as true until a value is first written.
     */
    override var isNotifState: Boolean
        get() = preferences.getBoolean(KEY_NOTIF_STATE, true)
        set(value) = putBooleanValue(KEY_NOTIF_STATE, value)

    override var currentGame: List<Int>
        get() {
            // Because the default is an empty string, an unset key takes the empty branch and
            // yields a new empty list.
            val s = preferences.getString(KEY_CURRENT_GAME, "")
            if (s!!.isEmpty()) {
                return ArrayList()
            } else {
                // The anonymous TypeToken subclass keeps the List<Int> type argument at runtime,
                // which Gson needs to build the list; for example, "[3,1,2]" reads back as [3, 1,
                // 2].
                val type = object : TypeToken<List<Int>>() {

                }.type
                return Gson().fromJson<List<Int>>(s, type)
            }
        }
        set(array) {
            // Stores the list as a JSON array, so [3, 1, 2] becomes "[3,1,2]". An empty list
            // becomes "[]", which the getter parses rather than short-circuits.
            val json = Gson().toJson(array)
            putStringValue(KEY_CURRENT_GAME, json)
        }

    override var humanResult: Int
        get() = preferences.getInt(KEY_HUMAN_RESULTS, 0)
        set(value) {
            // Only a higher value is written: with 7 stored, setting 5 keeps 7 and setting 9
            // stores 9. Each score setter below follows the same rule.
            if (value > humanResult) putIntValue(KEY_HUMAN_RESULTS, value)
        }

    override var sportResult: Int
        get() = preferences.getInt(KEY_SPORT_RESULTS, 0)
        set(value) {
            if (value > sportResult) putIntValue(KEY_SPORT_RESULTS, value)
        }

    override var scienceResult: Int
        get() = preferences.getInt(KEY_SCIENCE_RESULTS, 0)
        set(value) {
            if (value > scienceResult) putIntValue(KEY_SCIENCE_RESULTS, value)
        }

    override var spaceResult: Int
        get() = preferences.getInt(KEY_SPACE_RESULTS, 0)
        set(value) {
            if (value > spaceResult) putIntValue(KEY_SPACE_RESULTS, value)
        }

    override var animalsResult: Int
        get() = preferences.getInt(KEY_ANIMALS_RESULTS, 0)
        set(value) {
            if (value > animalsResult) putIntValue(KEY_ANIMALS_RESULTS, value)
        }

    override var cartoonsResult: Int
        get() = preferences.getInt(KEY_CARTOONS_RESULTS, 0)
        set(value) {
            if (value > cartoonsResult) putIntValue(KEY_CARTOONS_RESULTS, value)
        }

    override var musicResult: Int
        get() = preferences.getInt(KEY_MUSIC_RESULTS, 0)
        set(value) {
            if (value > musicResult) putIntValue(KEY_MUSIC_RESULTS, value)
        }

    override var literatureResult: Int
        get() = preferences.getInt(KEY_LITERATURE_RESULTS, 0)
        set(value) {
            if (value > literatureResult) putIntValue(KEY_LITERATURE_RESULTS, value)
        }

    override var progressSumm: Int
        get() = preferences.getInt(KEY_PROGRESS_SUMM, 0)
        set(value) {
            if (value > progressSumm) putIntValue(KEY_PROGRESS_SUMM, value)
        }

    /**
     * Zero until setTimeFromDialogShown runs. After that it holds the epoch milliseconds of that
     * call, not an elapsed time.
     */
    override val timeFromDialogShown: Long
        get() = preferences.getLong(KEY_TIME_FROM_DIALOG_SHOWN, 0)

    override fun setTimeFromDialogShown() {
        putLongValue(KEY_TIME_FROM_DIALOG_SHOWN, System.currentTimeMillis())
    }

    override val isBoardingShown: Boolean
        get() = preferences.getBoolean(KEY_IS_BOARDING_SHOWN, false)

    override fun markBoardingShown() {
        putBooleanValue(KEY_IS_BOARDING_SHOWN, true)
    }

    /**
     * Reads true until false is written.
     */
    override var isFirstStart: Boolean
        get() = preferences.getBoolean(KEY_IS_FIRST_START, true)
        set(value) = putBooleanValue(KEY_IS_FIRST_START, value)

    override fun increaseNumberOfStarts() {
        // Reads the count, adds one and writes it back, so from the default 0 the first call
        // stores 1.
        putIntValue(KEY_NUMBER_OF_STARTS, numberOfStarts+1)
    }

    /**
     * Always writes true and returns nothing.
     */
    override fun markRated() {
        putBooleanValue(KEY_WAS_RATED, true)
    }

    override fun setCurrentLanguage(language: String) {
        putStringValue(KEY_LANGUAGE, language)
    }

    /**
     * Replaces the whole stored pack list with this one; packnames reads it back.
     */
    override fun openedPacks(result: ArrayList<String>) {
        val json = Gson().toJson(result)
        putStringValue(KEY_OPENED_PACKS, json)
    }

    override fun selectedPackname(): String {
        // Returns the empty string when setAsOpened has never stored a pack.
        return preferences.getString(KEY_SELECTED_PACK, "")!!
    }

    /**
     * Works like the currentGame getter: an unset key gives a new empty list, and otherwise the
     * JSON written by openedPacks is parsed into an ArrayList.
     */
    override fun packnames(): ArrayList<String> {
        val s = preferences.getString(KEY_OPENED_PACKS, "")
        if (s!!.isEmpty()) {
            return ArrayList()
        } else {
            val type = object : TypeToken<ArrayList<String>>() {

            }.type
            return Gson().fromJson<ArrayList<String>>(s, type)
        }
    }

    override var filmsResult: Int
        get() = preferences.getInt(KEY_FILMS_RESULTS, 0)
        set(value) {
            if (value > filmsResult) putIntValue(KEY_FILMS_RESULTS, value)
        }

    /**
     * Writes the key that selectedPackname reads; it leaves the list stored by openedPacks
     * untouched.
     */
    override fun setAsOpened(name: String) {
        putStringValue(KEY_SELECTED_PACK, name)
    }

    override var commonResult: Int
        get() = preferences.getInt(KEY_COMMON_RESULT, 0)
        set(value) {
            if (value > commonResult) putIntValue(KEY_COMMON_RESULT, value)
        }

    /**
     * Each helper opens its own editor and calls apply. This updates the in-memory preferences at
     * once and writes to disk in the background, so separate calls are never grouped into one
     * commit.
     */
    private fun putBooleanValue(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    private fun putIntValue(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    private fun putLongValue(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }

    private fun putStringValue(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }

    /**
     * Stored data lives under these key strings; renaming one makes existing values read as their
     * defaults.
     */
    companion object {
        private const val KEY_IS_FIRST_START = "IS_FIRST_START"
        private const val KEY_FULL_VERSION = "full_version"
        private const val KEY_WAS_RATED = "WAS_RATED"
        private const val KEY_NUMBER_OF_STARTS = "number_of_starts"
        private const val KEY_TIME_FROM_DIALOG_SHOWN = "TIME_FROM_DIALOG_SHOWN"
        private const val KEY_IS_BOARDING_SHOWN = "is_boarding_shown"
        private const val KEY_LANGUAGE = "LANGUAGE"
        private const val KEY_NOTIF_STATE = "notif_state"
        private const val KEY_OPENED_PACKS = "opened_packs"
        private const val KEY_SELECTED_PACK = "selected_pack"
        private const val KEY_CURRENT_GAME = "current_game"
        private const val KEY_SPACE_RESULTS = "space_result"
        private const val KEY_HUMAN_RESULTS = "human_result"
        private const val KEY_SPORT_RESULTS = "sport_result"
        private const val KEY_SCIENCE_RESULTS = "science_result"
        private const val KEY_ANIMALS_RESULTS = "animals_result"
        private const val KEY_CARTOONS_RESULTS = "cartoons_result"
        private const val KEY_LITERATURE_RESULTS = "literature_result"
        private const val KEY_MUSIC_RESULTS = "music_result"
        private const val KEY_FILMS_RESULTS = "films_result"
        private const val KEY_PROGRESS_SUMM = "progress_summ"
        private const val KEY_COMMON_RESULT = "common_result"
    }
}
