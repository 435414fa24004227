/*
 * Lists tariffs and lets the user pay for one in either of two ways. initController asks
 * TariffViewModel for the tariffs, and initLiveData pushes them into TariffAdapter; tapping a
 * tariff opens a two-item dialog. The first item navigates to the card payment screen. The second
 * asks the view model for a payment page, and once a URL arrives on payboxUrlLD the router opens
 * it in a web view.
 */
package kz.galraro.islam.views.tariff

import android.app.AlertDialog
import android.location.Location
import android.os.Bundle
import androidx.lifecycle.Observer
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_tariff.*
import kz.galraro.atirau.data.entities.remote.Tariff
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.TariffViewModel
import kz.galraro.islam.views.adapter.TariffAdapter
import org.koin.android.ext.android.inject

/**
 * The tariffs on sale; a tariff is paid by card (OnlinePaymentFragment) or on the Paybox page.
 */
class TariffFragment : BaseFragment<TariffViewModel>(TariffViewModel::class), BackButtonListener {

    companion object {
        val TAG = "TariffFragment"

        fun newInstance() = TariffFragment()
    }

    private val router: Router by inject()

    override var layoutResId: Int = R.layout.fragment_tariff
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(getFragmentTag(), isShowBottomNavigation = false, statusBarColor = R.color.colorBackground)
    )

    private val tariffAdapter = TariffAdapter { tariff -> choosePaymentWay(tariff) }

    /**
     * The item index follows the order of the array below: 0 is card payment and any other index
     * is the web payment page, so reordering the strings means this check must change too.
     */
    private fun choosePaymentWay(tariff: Tariff) {
        AlertDialog.Builder(requireContext())
            .setTitle(tariff.name)
            .setItems(arrayOf(getString(R.string.pay_by_card), getString(R.string.pay_by_paybox))) { dialog, which ->
                if (which == 0) router.navigateTo(Screens.onlinePayment(tariff))
                else viewModel.buyTariffByPaybox(tariff)
                // Dismissed after either choice so the dialog does not stay over the screen that
                // opens next.
                dialog.dismiss()
            }
            .create()
            .show()
    }

    override fun initView(savedInstanceState: Bundle?) {
        imgBackToolbar.visible(true)
        imgBackToolbar.setSafelyClickListener { router.exit() }
        txtTitleToolbar.visible(true)
        txtTitleToolbar.text = getString(R.string.tariffs)
        recyclerTariff.adapter = tariffAdapter
    }

    override fun initLiveData() {
        viewModel.tariffsLD.removeObservers(this)
        viewModel.tariffsLD.observe(this, Observer { tariffs ->
            tariffs?.let { tariffAdapter.submitData(it) }
        })
        // Every non-null URL opens the web view screen with an empty lambda, so this fragment
        // takes no further action in response to that screen.
        viewModel.payboxUrlLD.removeObservers(this)
        viewModel.payboxUrlLD.observe(this, Observer { url ->
            url?.let { router.navigateTo(Screens.payboxWebView(it) { }) }
        })
    }

    override fun initController() {
        viewModel.getTariffs()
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
