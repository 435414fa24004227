/*
 * Supplies the second of the three pages in SliderBaseFragment's ViewPager. It declares only its
 * layout, a tag built from MainFragmentHelper settings and a back action, and leaves the data,
 * view and connectivity hooks empty.
 */
package kz.galraro.islam.views.slider

import android.location.Location
import android.os.Bundle
import com.github.terrakok.cicerone.Router
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodel.AccountViewModel
import org.koin.android.ext.android.inject

class Slider2Fragment : BaseFragment<AccountViewModel>(
    AccountViewModel::class
), BackButtonListener {

    /**
     * Koin resolves this lazily on first access, and onBackPressed is its only use here.
     */
    private val router: Router by inject()
    override var layoutResId: Int = R.layout.fragment_slider_2
    /**
     * Evaluated when the fragment is constructed: getFragmentTag() plus hidden bottom navigation
     * and the background status bar colour, passed through MainFragmentHelper.getJsonFragmentTag.
     */
    override var fragmentMainTag: String =
        MainFragmentHelper.getJsonFragmentTag(
            MainFragmentHelper(
                getFragmentTag(),
                isShowBottomNavigation = false,
                statusBarColor = R.color.colorBackground
            )
        )

    override fun initController() {
    }

    override fun initLiveData() {
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Asks the router to exit and returns true, so the back press counts as handled.
     */
    override fun onBackPressed(): Boolean {
        router.exit()
        return true
    }

    override fun internetSuccess() {
    }

    override fun internetError() {
    }

    override fun onLocationChanged(location: Location) {
    }

    companion object {
        val TAG = "Slider2Fragment"
        fun newInstance() = Slider2Fragment()
    }
}
