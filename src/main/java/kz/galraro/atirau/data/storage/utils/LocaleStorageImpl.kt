/*
 * Implements LocaleStorage as thin accessors over the static Prefs store, with nothing cached:
 * every get reads the preference again, and every set writes it at once. Strings, longs and
 * booleans map straight to typed preferences. User, game result and contacts are serialized to
 * JSON with Gson and parsed back on each read. Prefs must be set up by
 * CreateLocaleStoragePrefs.initLocalePrefs before any accessor runs.
 */
package kz.galraro.atirau.data.storage.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pixplicity.easyprefs.library.Prefs

import kz.galraro.atirau.data.entities.remote.Contact
import kz.galraro.atirau.data.entities.remote.GameResult
import kz.galraro.atirau.data.entities.remote.User
import kz.galraro.atirau.data.storage.constants.StorageConstants.PREF_ACCESS_TOKEN
import kz.galraro.atirau.data.storage.constants.StorageConstants.PREF_APP_FIRST_TIME_OPENED
import kz.galraro.atirau.data.storage.constants.StorageConstants.PREF_AQYL_GIFT_TEXT_SHOW
import kz.galraro.atirau.data.storage.constants.StorageConstants.PREF_CONTACTS
import kz.galraro.atirau.data.storage.constants.StorageConstants.PREF_CURRENT_RANG
import kz.galraro.atirau.data.storage.constants.StorageConstants.PREF_GAME_RESULT
import kz.galraro.atirau.data.storage.constants.StorageConstants.PREF_LANGUAGE
import kz.galraro.atirau.data.storage.constants.StorageConstants.PREF_NO_VAL
import kz.galraro.atirau.data.storage.constants.StorageConstants.PREF_REFRESH_TOKEN
import kz.galraro.atirau.data.storage.constants.StorageConstants.PREF_SOUND_SETTING
import kz.galraro.atirau.data.storage.constants.StorageConstants.PREF_TIME_STARTED_BEFORE_CRASH
import kz.galraro.atirau.data.storage.constants.StorageConstants.PREF_USER

class LocaleStorageImpl : LocaleStorage {
    /**
     * A missing string comes back as the PREF_NO_VAL sentinel rather than empty or null. The same
     * holds for refreshToken, language and currentRang.
     */
    override var accessToken: String
        get() = Prefs.getString(PREF_ACCESS_TOKEN, PREF_NO_VAL)
        set(s) = Prefs.putString(PREF_ACCESS_TOKEN, s)
    override var refreshToken: String
        get() = Prefs.getString(PREF_REFRESH_TOKEN, PREF_NO_VAL)
        set(s) = Prefs.putString(PREF_REFRESH_TOKEN, s)
    override var language: String
        get() = Prefs.getString(PREF_LANGUAGE, PREF_NO_VAL)
        set(s) = Prefs.putString(PREF_LANGUAGE, s)
    /**
     * Returns 0 when setTimeStarted has never been called.
     */
    override val timeStared: Long
        get() = Prefs.getLong(PREF_TIME_STARTED_BEFORE_CRASH, 0)

    override fun setTimeStarted(time: Long) = Prefs.putLong(PREF_TIME_STARTED_BEFORE_CRASH, time)

    /**
     * A new Gson is built on every access, and the stored JSON is parsed into a fresh User each
     * time. Changes to the returned object therefore persist only when it is assigned back.
     */
    override var user: User
        get() = Gson().fromJson(Prefs.getString(PREF_USER, null), User::class.java)
        set(value) = Prefs.putString(PREF_USER, Gson().toJson(value))
    /**
     * Defaults to true, so a fresh install counts as first opened until false is written.
     */
    override var isAppFirstTimeOpened: Boolean
        get() = Prefs.getBoolean(PREF_APP_FIRST_TIME_OPENED, true)
        set(value) = Prefs.putBoolean(PREF_APP_FIRST_TIME_OPENED, value)

    override var currentRang: String
        get() = Prefs.getString(PREF_CURRENT_RANG, PREF_NO_VAL)
        set(s) = Prefs.putString(PREF_CURRENT_RANG, s)
    /**
     * With no saved result, Gson receives null and returns null. Assigning null stores the JSON
     * text "null", which also reads back as null.
     */
    override var gameResult: GameResult?
        get() = Gson().fromJson(Prefs.getString(PREF_GAME_RESULT, null), GameResult::class.java)
        set(value) = Prefs.putString(PREF_GAME_RESULT, Gson().toJson(value))
    override var soundSetting: Boolean
        get() = Prefs.getBoolean(PREF_SOUND_SETTING, true)
        set(value) = Prefs.putBoolean(PREF_SOUND_SETTING, value)

    /**
     * The TypeToken keeps the List<Contact> element type, so Gson builds Contact objects instead
     * of generic maps.
     */
    override var contacts: List<Contact>
        get() = Gson().fromJson(
            Prefs.getString(PREF_CONTACTS,null),
            object : TypeToken<List<Contact>>() {}.type
        )
        set(value) = Prefs.putString(PREF_CONTACTS, Gson().toJson(value))

    /**
     * Defaults to false until setIsAqylGiftTextShow stores true.
     */
    override val isAqylGiftTextShow: Boolean
        get() = Prefs.getBoolean(PREF_AQYL_GIFT_TEXT_SHOW, false)

    override fun setIsAqylGiftTextShow(show: Boolean) = Prefs.putBoolean(PREF_AQYL_GIFT_TEXT_SHOW, show)
}
