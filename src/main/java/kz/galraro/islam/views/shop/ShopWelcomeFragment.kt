/*
 * Shows the shop welcome layout with the background status bar colour, and does nothing more.
 * Every setup hook and callback is empty, so the screen has no data, observers or listeners.
 */
package kz.galraro.islam.views.shop

import android.location.Location
import android.os.Bundle
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodel.AccountViewModel

class ShopWelcomeFragment : BaseFragment<AccountViewModel>(AccountViewModel::class), BackButtonListener {

    override var layoutResId: Int = R.layout.fragment_shop_welcome
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(MainFragmentHelper(getFragmentTag(), statusBarColor = R.color.colorBackground))

    companion object {
        val TAG = "ShopWelcomeFragment"
        // Takes no arguments, so no Bundle is attached, unlike ShopProductsFragment.newInstance.
        fun newInstance(): ShopWelcomeFragment { return ShopWelcomeFragment() }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initLiveData() { }
    override fun initController() { }
    /**
     * Returns true without calling any router or closing anything, so a back press leaves this
     * screen in place.
     */
    override fun onBackPressed(): Boolean = true
    override fun internetError() { }
    override fun internetSuccess() { }
    override fun onLocationChanged(location: Location) { }
}
