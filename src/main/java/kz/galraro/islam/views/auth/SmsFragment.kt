/*
 * Checks the SMS code for the phone from the arguments through AccountViewModel.checkCode. When
 * phoneNumberNotExistLD posts the phone back, the gender step opens with that phone and no e-mail.
 * Back pops the fragment manager's back stack instead of going through the router.
 */
package kz.galraro.islam.views.auth

import android.location.Location
import android.os.Bundle
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_sms.*
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodel.AccountViewModel
import org.koin.android.ext.android.inject

/**
 * Sign-up step after the phone: the code sent to the phone is checked, then the gender step opens.
 */
class SmsFragment : BaseFragment<AccountViewModel>(AccountViewModel::class), BackButtonListener {

    companion object {
        val TAG = "SmsFragment"

        fun newInstance(phoneNumber: String): SmsFragment {
            val fragment = SmsFragment()
            val bundle = Bundle()
            bundle.putString("phone", phoneNumber)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val router: Router by inject()

    override var layoutResId: Int = R.layout.fragment_sms
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(getFragmentTag(), isShowBottomNavigation = false, statusBarColor = R.color.colorBackground)
    )

    /**
     * A missing argument gives an empty string, so the label still shows "+7" and checkCode is
     * called with an empty phone.
     */
    private fun getPhone(): String = arguments?.getString("phone") ?: ""

    override fun initView(savedInstanceState: Bundle?) {
        txtTitleToolbarSms.text = getString(R.string.registration_)
        // The phone is stored without its country code; the +7 prefix is added only for display,
        // and checkCode gets the bare number.
        txtPhoneSms.text = getString(R.string.sms_code_sent_to, "+7" + getPhone())
        btnConfirmSms.setSafelyClickListener {
            viewModel.checkCode(getPhone(), edtCodeSms.text.toString())
        }
        imgBackToolbarSms.setSafelyClickListener {
            onBackPressed()
        }
    }

    override fun initLiveData() {
        // Removing the observers first prevents duplicates after repeated setup, which would open
        // the gender step more than once per post.
        viewModel.phoneNumberNotExistLD.removeObservers(this)
        viewModel.phoneNumberNotExistLD.observe(this) {
            // navigateTo keeps this page under the gender step, so back from there returns here.
            it?.let { phone -> router.navigateTo(Screens.signUpGender(phone, null)) }
        }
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
     * This page was added over the phone page by a plain transaction, so back pops that.
     */
    override fun onBackPressed(): Boolean {
        parentFragmentManager.popBackStack()
        return true
    }
}
