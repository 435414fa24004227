/*
 * Application start-up, where the order of steps matters. The prefs are set up before
 * LocaleStorageImpl reads the sound setting. Koin then starts with appModules, which every inject
 * and viewModel call in the activity and screens needs, and logging comes last.
 */
package kz.galraro.islam

import android.app.Application
import kz.galraro.atirau.data.storage.utils.CreateLocaleStoragePrefs
import kz.galraro.atirau.data.storage.utils.LocaleStorageImpl
import kz.galraro.islam.di.appModules
import kz.galraro.islam.utils.helpers.GameStateHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import timber.log.Timber

/**
 * Sets up the stored settings, the dependency graph and logging before any screen starts.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // Must run before the next line, which reads a stored setting through LocaleStorageImpl.
        CreateLocaleStoragePrefs.initLocalePrefs(this)
        // The More page's sound switch, as stored
        GameStateHelper.IS_SOUND_ON = LocaleStorageImpl().soundSetting
        // A process holds one Koin; a new Application in the same process (as under the test host)
        // starts it afresh.
        stopKoin()
        startKoin {
            androidContext(this@App)
            modules(appModules)
        }
        // Planted last, so Timber calls made earlier in onCreate go to no tree and are dropped.
        Timber.plant(Timber.DebugTree())
    }
}
