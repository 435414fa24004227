/*
 * Supplies the third and last page in SliderBaseFragment's ViewPager, index 2, where the start
 * button leaves the slider. It declares only its layout, a tag from MainFragmentHelper settings
 * and a back action, and leaves the other hooks empty.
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

class Slider3Fragment : BaseFragment<AccountViewModel>(
    AccountViewModel::class
), BackButtonListener {

    /**
     * Koin resolves this lazily on first access, and onBackPressed is its only use here.
     */
    private val router: Router by inject()
    override var layoutResId: Int = R.layout.fragment_slider_3
    /**
     * Evaluated when the fragment is constructed, from getFragmentTag() with bottom navigation
     * hidden and the background status bar colour.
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
        val TAG = "Slider3Fragment"
        fun newInstance() = Slider3Fragment()
    }
}
