/*
 * Shows the splash layout, with bottom navigation hidden and the background status bar colour set
 * through its fragment tag. Every BaseFragment hook here does nothing. The only behaviour is
 * leaving through the router when back is pressed.
 */
package kz.galraro.islam.views.auth

import android.location.Location
import android.os.Bundle

import com.github.terrakok.cicerone.Router

import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodel.AccountViewModel

import org.koin.android.ext.android.inject

class SplashScreenFragment : BaseFragment<AccountViewModel>(AccountViewModel::class), BackButtonListener {

    companion object {
        val TAG = "SplashScreenFragment"

        fun newInstance(): SplashScreenFragment {
            return SplashScreenFragment()
        }
    }

    private val router: Router by inject()
    override var layoutResId: Int = R.layout.fragment_splash_screen
    /**
     * The tag is built as a JSON string from MainFragmentHelper, with bottom navigation turned
     * off.
     */
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(getFragmentTag(), isShowBottomNavigation = false, statusBarColor = R.color.colorBackground)
    )

    override fun initLiveData() {

    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun onStart() {
        super.onStart()
    }

    override fun initController() {

    }

    override fun internetSuccess() {

    }

    override fun internetError() {

    }

    override fun onLocationChanged(location: Location) {

    }

    /**
     * Exits through the injected router and returns true, so the back press counts as handled by
     * this fragment.
     */
    override fun onBackPressed(): Boolean {
        router.exit()
        return true
    }
}
