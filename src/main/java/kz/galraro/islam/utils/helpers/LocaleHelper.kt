/*
 * Builds a Context whose configuration uses the language read from LocaleStorage. wrap copies the
 * base configuration, sets the locale with the setter that matches the API level, and applies the
 * layout direction. It returns the result inside a ContextWrapper. The getter methods read the
 * locale back using the same API-level split.
 */
package kz.galraro.islam.utils.helpers

import android.annotation.TargetApi
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build
import android.util.Log
import java.util.Locale
import kz.galraro.atirau.data.storage.utils.LocaleStorage

class LocaleHelper (val base: Context, val storage: LocaleStorage){

    fun wrap(): ContextWrapper {
        var context : Context = base
        try {
            val config = Configuration(context.resources.configuration)
            val locale = Locale(storage.language);
            Log.i("LocaleHelper", storage.language)
            // This also changes the JVM default locale for the whole process, not only for the
            // returned context.
            Locale.setDefault(locale)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.setSystemLocale(config, locale)
            } else {
                this.setSystemLocaleLegacy(config, locale)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLayoutDirection(locale)
                // On API 17 and later, a new context is derived and the base is left unchanged.
                // Below that level, the base resources are changed in place and the base itself is
                // wrapped.
                context = context.createConfigurationContext(config)
            } else {
                context.resources.updateConfiguration(config, context.resources.displayMetrics)
            }
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }
        return ContextWrapper(context)
    }

    @SuppressWarnings("deprecation")
    fun getSystemLocaleLegacy(config: Configuration): Locale {
        return config.locale
    }

    @TargetApi(Build.VERSION_CODES.N)
    fun getSystemLocale(config: Configuration): Locale {
        return config.locales.get(0)
    }

    @SuppressWarnings("deprecation")
    fun setSystemLocaleLegacy(config: Configuration, locale: Locale) {
        config.locale = locale
    }

    @TargetApi(Build.VERSION_CODES.N)
    fun setSystemLocale(config: Configuration, locale: Locale) {
        config.setLocale(locale)
    }
}
