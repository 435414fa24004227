/*
 * Shows a static about screen with no bottom navigation: the toolbar back arrow and the system
 * back button both close it through the injected Cicerone router. Tapping the title text pushes
 * the photo screen. The network, location and controller callbacks required by BaseFragment are
 * left empty, so the TariffViewModel this fragment is typed with is never read here.
 */
package kz.galraro.islam.views.profile

import android.location.Location
import android.os.Bundle
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_about.view.*
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.TariffViewModel
import org.koin.android.ext.android.inject

class AboutFragment : BaseFragment<TariffViewModel>(TariffViewModel::class), BackButtonListener {

    companion object {
        val TAG = "AboutFragment"

        fun newInstance() =
            AboutFragment()
    }

    private val router: Router by inject()

    override fun initController() {

    }

    override var layoutResId: Int = R.layout.fragment_about

    override fun internetError() {

    }

    override fun internetSuccess() {

    }

    /**
     * The tag packs this fragment's tag, a hidden bottom navigation bar and the background status
     * bar colour into one string for MainFragmentHelper.
     */
    override var fragmentMainTag: String =
        MainFragmentHelper.getJsonFragmentTag(
            MainFragmentHelper(
                fragmentTag = getFragmentTag(),
                isShowBottomNavigation = false,
                statusBarColor = R.color.colorBackground
            )
        )


    override fun initView(savedInstanceState: Bundle?) {

        // The back arrow is made visible first, and then a click on it leaves this screen.
        view!!.imgBackToolbar.let {
            it.visible(true)
            it.setSafelyClickListener {
                router.exit()
            }
        }


        // Tapping the title pushes the photo screen on top of this one, so backing out of it
        // returns here.
        view!!.txt_title_qmdb.setSafelyClickListener {
            router.navigateTo(Screens.photo())
        }
    }

    override fun initLiveData() {

    }

    override fun onLocationChanged(location: Location) {

    }

    /**
     * Leaves through the router, the same path as the toolbar arrow, and returns true.
     */
    override fun onBackPressed(): Boolean {
        router.exit()
        return true
    }
}
