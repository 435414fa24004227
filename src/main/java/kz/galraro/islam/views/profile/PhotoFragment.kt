/*
 * Displays a screen whose only wired behaviour is the toolbar back image. Both that image and the
 * system back path close the screen through the Cicerone router. The TariffViewModel type argument
 * and the empty lifecycle and network hooks add no behaviour here.
 */
package kz.galraro.islam.views.profile

import android.location.Location
import android.os.Bundle
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_photo.*
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.TariffViewModel
import org.koin.android.ext.android.inject

class PhotoFragment : BaseFragment<TariffViewModel>(
    TariffViewModel::class
), BackButtonListener {

    override var layoutResId = R.layout.fragment_photo

    override var fragmentMainTag =
        MainFragmentHelper.getJsonFragmentTag(
            MainFragmentHelper(getFragmentTag(), null, false, R.color.colorBackground)
        )
    private val router: Router by inject()

    override fun initView(savedInstanceState: Bundle?) {
        imgBackToolbar.visible(true)
        imgBackToolbar.setSafelyClickListener { router.exit() }
    }

    /**
     * Returning true marks the back press as consumed, so back navigation is done only by
     * router.exit.
     */
    override fun onBackPressed(): Boolean {
        router.exit()
        return true
    }

    override fun initController() {
    }

    override fun initLiveData() {
    }

    override fun onLocationChanged(location: Location) {
    }

    override fun internetSuccess() {
    }

    override fun internetError() {
    }

    companion object {

        val TAG = "PhotoFragment"

        fun newInstance() = PhotoFragment()
    }
}
