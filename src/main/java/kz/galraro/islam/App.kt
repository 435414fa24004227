package kz.galraro.islam

import android.app.Application
import kz.galraro.atirau.data.storage.utils.CreateLocaleStoragePrefs
import kz.galraro.islam.di.appModules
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
        CreateLocaleStoragePrefs.initLocalePrefs(this)
        // A process holds one Koin; a new Application in the same process (as under the test host)
        // starts it afresh.
        stopKoin()
        startKoin {
            androidContext(this@App)
            modules(appModules)
        }
        Timber.plant(Timber.DebugTree())
    }
}
