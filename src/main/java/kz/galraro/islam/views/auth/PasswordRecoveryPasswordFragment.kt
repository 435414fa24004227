/*
 * Final step of password recovery: collects a new password and submits it to the view model
 * together with the phone and email passed in when the fragment was created. newInstance stores
 * both values in the arguments, and either may be null. When openMainPage emits a non-null value,
 * the router resets navigation to the sign-in screen. The toolbar back icon and the system back
 * press both exit through the router.
 */
package kz.galraro.islam.views.auth

import android.location.Location
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import carbon.widget.Button
import com.github.terrakok.cicerone.Router
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.PasswordRecoveryViewModel
import org.koin.android.ext.android.inject

class PasswordRecoveryPasswordFragment :
    BaseFragment<PasswordRecoveryViewModel>(PasswordRecoveryViewModel::class), BackButtonListener {
    override fun onLocationChanged(location: Location) {

    }

    private val router: Router by inject()

    companion object {
        val TAG = "PasswordRecoveryPasswordFragment"
        // Both keys are always written, even when null, so getString later returns null for
        // whichever value was not supplied.
        fun newInstance(phone: String?, email: String?): PasswordRecoveryPasswordFragment {
            val fragment = PasswordRecoveryPasswordFragment()
            val bundle = Bundle()
            bundle.putString("email", email)
            bundle.putString("phone", phone)
            fragment.arguments = bundle

            return fragment
        }
    }

    override var layoutResId: Int = R.layout.fragment_password_recovery_password
    override var fragmentMainTag: String =
        MainFragmentHelper.getJsonFragmentTag(
            MainFragmentHelper(
                this.getFragmentTag(),
                isShowBottomNavigation = false,
                statusBarColor = R.color.colorBackground
            )
        )

    override fun onStart() {
        super.onStart()
    }

    override fun initController() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        view?.findViewById<ImageView>(R.id.imgBackToolbar).let {
            it?.setSafelyClickListener {
                router.exit()
            }
        }

        view?.findViewById<TextView>(R.id.txtTitleToolbar).let {
            it?.text = getString(R.string.enter_new_password)
        }

        view?.findViewById<Button>(R.id.btnPRPassword).let {
            it?.setSafelyClickListener {
                // The phone, email and password are read at click time, so the arguments and the
                // field's current text are what get sent.
                viewModel.resetPassword(
                    arguments?.getString("phone"),
                    arguments?.getString("email"),
                    view?.findViewById<EditText>(R.id.edtPhonePRPassword)?.text.toString()
                )
            }
        }

    }

    override fun internetSuccess() {

    }

    override fun internetError() {

    }

    override fun initLiveData() {
        // Clears earlier observers first, so repeated initLiveData calls do not stack duplicate
        // callbacks on the same owner.
        viewModel.openMainPage.removeObservers(this)
        viewModel.openMainPage.observe(this, Observer {
            if (it != null) {
                // newRootChain replaces the whole back stack, so pressing back from sign-in cannot
                // return to the recovery screens.
                router.newRootChain(Screens.signIn())
            }
        })
    }

    /**
     * Consumes the back press after exiting, as the toolbar back icon does.
     */
    override fun onBackPressed(): Boolean {
        router.exit()
        return true
    }

}
