// Stand-in for the EasyPrefs library (com.pixplicity.easyprefs), which no registry here serves:
// a static front over one SharedPreferences, set up by Prefs.Builder as CreateLocaleStoragePrefs does.
package com.pixplicity.easyprefs.library

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

object Prefs {
    private var prefs: SharedPreferences? = null

    private val preferences: SharedPreferences
        get() = prefs ?: throw IllegalStateException("Prefs is not built: call Prefs.Builder().build() first")

    /**
     * When nothing is stored and defValue is null, this stub gives an empty string, while
     * EasyPrefs returns the null that SharedPreferences.getString gives.
     */
    fun getString(key: String, defValue: String?): String = preferences.getString(key, defValue) ?: defValue.orEmpty()
    fun putString(key: String, value: String?) = preferences.edit().putString(key, value).apply()
    fun getLong(key: String, defValue: Long): Long = preferences.getLong(key, defValue)
    fun putLong(key: String, value: Long) = preferences.edit().putLong(key, value).apply()
    fun getBoolean(key: String, defValue: Boolean): Boolean = preferences.getBoolean(key, defValue)
    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    class Builder {
        private var context: Context? = null
        private var mode = Context.MODE_PRIVATE
        private var name: String? = null
        private var useDefault = false

        fun setContext(context: Context) = apply { this.context = context }
        fun setMode(mode: Int) = apply { this.mode = mode }
        fun setPrefsName(name: String) = apply { this.name = name }
        fun setUseDefaultSharedPreference(useDefault: Boolean) = apply { this.useDefault = useDefault }

        fun build() {
            val context = context ?: throw IllegalStateException("Prefs.Builder needs a context")
            prefs = if (useDefault) PreferenceManager.getDefaultSharedPreferences(context)
            else context.getSharedPreferences(name ?: context.packageName, mode)
        }
    }
}
