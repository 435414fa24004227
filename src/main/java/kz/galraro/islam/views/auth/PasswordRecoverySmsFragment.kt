/*
 * Second step of password recovery: PasswordRecoveryViewModel checks the typed code together with
 * the phone or e-mail taken from the arguments. When the view model posts openResetPage, this
 * screen is replaced by the new-password page with the pair it carries. Back replaces it with the
 * phone page. The arguments are read again on each use, so they are the only source of the phone
 * and e-mail.
 */
package kz.galraro.islam.views.auth

import android.location.Location
import android.os.Bundle
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_password_recovery_sms.*
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.PasswordRecoveryViewModel
import org.koin.android.ext.android.inject

/**
 * Password recovery, second step: the code sent to the phone or e-mail is checked, then the new
 * password page opens for the same phone or e-mail.
 */
class PasswordRecoverySmsFragment :
    BaseFragment<PasswordRecoveryViewModel>(PasswordRecoveryViewModel::class), BackButtonListener {

    companion object {
        val TAG = "PasswordRecoverySmsFragment"

        // Either phone or email may be null, as in PasswordRecoveryPasswordFragment.
        fun newInstance(phoneNumber: String?, email: String?): PasswordRecoverySmsFragment {
            val fragment = PasswordRecoverySmsFragment()
            val bundle = Bundle()
            // The keys "phone" and "email" are read back in initView; a null value is stored as
            // null.
            bundle.putString("phone", phoneNumber)
            bundle.putString("email", email)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val router: Router by inject()

    override var layoutResId: Int = R.layout.fragment_password_recovery_sms
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(getFragmentTag(), isShowBottomNavigation = false, statusBarColor = R.color.colorBackground)
    )

    override fun initView(savedInstanceState: Bundle?) {
        txtTitleToolbarPRSms.text = getString(R.string.label_forgot_password)
        val phone = arguments?.getString("phone")
        // A non-empty phone is shown with the +7 prefix ("7011234567" shows as "+77011234567");
        // otherwise the e-mail is shown, which may be null as well.
        txtSentToPRSms.text =
            getString(R.string.sms_code_sent_to, if (phone.isNullOrEmpty()) arguments?.getString("email") else "+7$phone")
        btnPRSms.setSafelyClickListener {
            viewModel.checkCodeForPasswordRecovery(
                arguments?.getString("phone"),
                arguments?.getString("email"),
                edtCodePRSms.text.toString()
            )
        }
        imgBackToolbarPRSms.setSafelyClickListener {
            onBackPressed()
        }
    }

    override fun initLiveData() {
        // Removing the old observers first keeps a repeated initLiveData call from adding a
        // duplicate observer and opening the page twice.
        viewModel.openResetPage.removeObservers(this)
        viewModel.openResetPage.observe(this) {
            // The posted value is destructured as a phone and e-mail pair; null posts are ignored.
            it?.let { (phone, email) ->
                router.replaceScreen(Screens.passwordRecoveryPasswordFragment(phone, email))
            }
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
     * The phone page was replaced by this one, so back opens it again.
     */
    override fun onBackPressed(): Boolean {
        router.replaceScreen(Screens.passwordRecoveryPhoneFragment())
        return true
    }
}
