/*
 * Splash screen that waits one second and then replaces the back stack with the next screen. The
 * delayed jump is posted on a main-thread Handler in onResume and removed in onPause. Leaving
 * before the second is up therefore cancels the jump, and coming back restarts the full wait.
 * openNextScreen chooses the slider on the first launch, sign-in selection when no access token is
 * stored, and the bottom-navigation root otherwise.
 */
package kz.galraro.islam.views.splash

import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.github.terrakok.cicerone.Router
import kz.galraro.atirau.data.storage.constants.StorageConstants
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodel.AccountViewModel
import org.koin.android.ext.android.inject

/**
 * The first screen: shows the app's name for a moment, then opens the slider on the first run,
 * sign-in selection when no one is signed in, else the signed-in root.
 */
class SplashFragment : BaseFragment<AccountViewModel>(AccountViewModel::class), BackButtonListener {

    companion object {
        val TAG = "SplashFragment"
        private const val SPLASH_DELAY = 1000L

        fun newInstance() = SplashFragment()
    }

    private val router: Router by inject()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * This is kept as one Runnable instance because removeCallbacks matches by identity; a fresh
     * lambda in onPause would not cancel the one that was posted.
     */
    private val openNextScreen = Runnable { openNextScreen() }

    override var layoutResId: Int = R.layout.fragment_splash
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(getFragmentTag(), isShowBottomNavigation = false, statusBarColor = R.color.colorBackground)
    )

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initLiveData() {
    }

    override fun initController() {
    }

    override fun onResume() {
        super.onResume()
        handler.postDelayed(openNextScreen, SPLASH_DELAY)
    }

    override fun onPause() {
        handler.removeCallbacks(openNextScreen)
        super.onPause()
    }

    private fun openNextScreen() {
        val localeStorage = viewModel.localeStorage
        when {
            // The first-run check comes before the token check, so the slider wins even if a token
            // exists. The flag is cleared before navigating, so the slider appears only once for
            // as long as the stored flag stays false.
            localeStorage.isAppFirstTimeOpened -> {
                localeStorage.isAppFirstTimeOpened = false
                router.newRootScreen(Screens.slider())
            }
            // PREF_NO_VAL is what the storage reads when no token was saved, so this branch means
            // nobody is signed in.
            localeStorage.accessToken == StorageConstants.PREF_NO_VAL -> router.newRootScreen(Screens.signSelect())
            else -> router.newRootScreen(Screens.bottomNavigation())
        }
    }

    override fun internetSuccess() {
    }

    override fun internetError() {
    }

    override fun onLocationChanged(location: Location) {
    }

    override fun onBackPressed(): Boolean {
        router.exit()
        return true
    }
}
