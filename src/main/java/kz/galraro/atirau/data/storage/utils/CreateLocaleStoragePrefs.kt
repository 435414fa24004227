/*
 * Configures the static Prefs store with private mode and the app's package name. It must run
 * before LocaleStorageImpl reads or writes anything.
 */
package kz.galraro.atirau.data.storage.utils

import android.content.Context

import com.pixplicity.easyprefs.library.Prefs

object CreateLocaleStoragePrefs {
    fun initLocalePrefs(context: Context){
        Prefs.Builder()
            .setContext(context)
            .setMode(Context.MODE_PRIVATE)
            .setPrefsName(context.packageName)
            .setUseDefaultSharedPreference(true)
            .build()
    }
}
