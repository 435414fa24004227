/*
 * Shows the password recovery screen, where a tab chooses between phone and email input and a
 * button asks PasswordRecoveryViewModel to send a recovery code. The view model's openSMSPage
 * LiveData then triggers navigation to the SMS code screen, replacing this one. Both the toolbar
 * back icon and the system back button reset the router chain to sign-in.
 */
package kz.galraro.islam.views.auth

import android.location.Location
import android.os.Bundle

import com.github.terrakok.cicerone.Router
import com.google.android.material.tabs.TabLayout

import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.addFragmentWithBackStack
import kz.galraro.islam.utils.extensions.supportFragmentManager
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.PasswordRecoveryViewModel

import androidx.lifecycle.Observer

import kotlinx.android.synthetic.main.fragment_password_recovery_phone.*

import org.koin.android.ext.android.inject

class PasswordRecoveryPhoneFragment: BaseFragment<PasswordRecoveryViewModel>(PasswordRecoveryViewModel::class),
    BackButtonListener {

    companion object {
        fun newInstance() = PasswordRecoveryPhoneFragment()
        val TAG = "PasswordRecoveryPhoneFragment"
    }

    private val router: Router by inject()

    /**
     * Packs this fragment's tag and its status bar color into one string through
     * MainFragmentHelper.
     */
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(
            fragmentTag = getFragmentTag(),
            statusBarColor = R.color.colorBackground
        )
    )
    override var layoutResId: Int = R.layout.fragment_password_recovery_phone


    override fun initController() {}

    override fun initView(savedInstanceState: Bundle?) {
        imgBackToolbar.setSafelyClickListener {
            router.newRootChain(Screens.signIn())
        }

        txtTitleToolbar.text = getString(R.string.label_forgot_password)

        // Tab 0 shows the phone field and tab 1 the email field. Both fields are cleared on every
        // switch, so the hidden field never keeps stale text.
        tabChooserPRPhone.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                edtEmailPRPhone.setText("")
                edtPhonePRPhone.setText("")
                edtPhonePRPhone.visible(tab?.position == 0)
                edtEmailPRPhone.visible(tab?.position == 1)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

        })

        btnPRPhone.setSafelyClickListener {
            // The branch is picked by whether the phone raw text is empty, not by the selected
            // tab. Because switching tabs clears both fields, an empty phone value routes to the
            // email request.
            if (edtPhonePRPhone.rawText.toString().isEmpty()) {
                viewModel.sendCodeForPasswordRecovery(email = edtEmailPRPhone.text.toString())
            } else {
                // The "+7" prefix adds two characters, so exactly 10 raw digits pass. For example,
                // "7011234567" becomes "+77011234567", which has length 12.
                if (getFormattedPhone().length != 12) {
                    viewModel.showMessageError(getString(R.string.wrong_phone_format))
                    return@setSafelyClickListener
                }
                viewModel.sendCodeForPasswordRecovery(phone = getNotFormattedPhone())
            }
        }
    }

    override fun initLiveData() {
        viewModel.apply {
            // Existing observers are removed first so that repeated initLiveData calls do not
            // stack observers that would navigate more than once.
            openSMSPage.removeObservers(this@PasswordRecoveryPhoneFragment)
            openSMSPage.observe(this@PasswordRecoveryPhoneFragment, Observer {
                it ?: return@Observer

                // A phone value is passed only when the pair's first element is non-empty, and it
                // is re-read from the input field. The email comes from the pair's second element.
                router.replaceScreen(
                    Screens.passwordRecoverySmsFragment(
                        phone = if (it.first.isNullOrEmpty()) null else getNotFormattedPhone(),
                        email = it.second
                    )
                )
            })
        }
    }

    override fun onLocationChanged(location: Location) {

    }

    override fun internetError() {
    }

    override fun internetSuccess() {
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Returning true marks the back press as handled.
     */
    override fun onBackPressed(): Boolean {
        router.newRootChain(Screens.signIn())
        return true
    }

    private fun getFormattedPhone(): String {
        return "+7${edtPhonePRPhone.rawText}"
    }

    private fun getNotFormattedPhone(): String {
        // rawText can be null, in which case an empty string is returned.
        return edtPhonePRPhone.rawText ?: ""
    }

    /**
     * Hides the progress bar, then adds the SMS fragment into container_main with a back stack
     * entry, rather than replacing the screen through the router.
     */
    private fun openSmsFragment(verificationId: String? = null, phoneNumber: String?) {
        viewModel.showProgressBar(false)
        addFragmentWithBackStack(
            fragmentManager = supportFragmentManager,
            mainFragmentLayout = R.id.container_main,
            fragment = PasswordRecoverySmsFragment.newInstance(phoneNumber = phoneNumber, email = verificationId),
            fragmentTag = PasswordRecoverySmsFragment.TAG
        )
    }
}
