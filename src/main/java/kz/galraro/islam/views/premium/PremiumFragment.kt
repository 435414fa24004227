/*
 * Shows whether the signed-in user's premium account is active, with its end date, and leads to
 * the tariff screen to buy it. initController asks the view model for the stored profile and then
 * for the server's profile without statistics. Both answers land in profileLD, whose observer
 * rewrites the status text each time, so the later answer is the one left on screen. The back
 * arrow and the system back button both leave through the injected router.
 */
package kz.galraro.islam.views.premium

import android.location.Location
import android.os.Bundle
import androidx.lifecycle.Observer
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_premium.*
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodel.AccountViewModel
import org.koin.android.ext.android.inject

/**
 * The premium account: whether the user has it and until when, and the way to the tariffs that
 * sell it.
 */
class PremiumFragment : BaseFragment<AccountViewModel>(AccountViewModel::class), BackButtonListener {

    companion object {
        val TAG = "PremiumFragment"

        fun newInstance() = PremiumFragment()
    }

    private val router: Router by inject()

    /**
     * With the tag below, this screen hides the bottom navigation and uses the background colour
     * for the status bar.
     */
    override var layoutResId: Int = R.layout.fragment_premium
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(getFragmentTag(), isShowBottomNavigation = false, statusBarColor = R.color.colorBackground)
    )

    override fun initView(savedInstanceState: Bundle?) {
        imgBackToolbar.visible(true)
        imgBackToolbar.setSafelyClickListener { router.exit() }
        txtTitleToolbar.visible(true)
        txtTitleToolbar.text = getString(R.string.premium)
        btnBuyPremium.setSafelyClickListener { router.navigateTo(Screens.tariff()) }
    }

    override fun initLiveData() {
        // Removing this owner's earlier observers first means a repeated initLiveData call never
        // leaves two observers updating the same text.
        viewModel.profileLD.removeObservers(this)
        viewModel.profileLD.observe(this, Observer { user ->
            user ?: return@Observer
            txtStatusPremium.text = if (user.isPremiumAccount == true) {
                // With no end date the string is filled with an empty text instead of "null".
                getString(R.string.premium_active, user.isPremium?.subscriptionTo ?: "")
            } else {
                getString(R.string.premium_inactive)
            }
        })
    }

    override fun initController() {
        viewModel.getProfileFromLocalStorage()
        viewModel.getProfileWithoutStatistic()
    }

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
}
