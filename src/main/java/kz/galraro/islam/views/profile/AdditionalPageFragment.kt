/*
 * Runs the settings screen reached from the profile: promo code entry, the sound switch, a
 * feedback link, the about screen and sign out. Every navigation goes through the injected
 * Cicerone router. The sound switch writes both to the view model's local storage and to the
 * GameStateHelper flag, so both sources agree. Sign out is a two-step flow: the confirmation
 * dialog calls AccountViewModel.signOut, and the signOutLD observer registered in initLiveData
 * replaces the whole navigation chain with the sign-in selection screen once a non-null value
 * arrives.
 */
package kz.galraro.islam.views.profile

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_additional_page.view.*
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.supportFragmentManager
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.GameStateHelper
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodel.AccountViewModel
import org.koin.android.ext.android.inject

class AdditionalPageFragment : BaseFragment<AccountViewModel>(AccountViewModel::class),
    BackButtonListener {

    companion object {
        val TAG = "AdditionalPageFragment"
        fun newInstance() = AdditionalPageFragment()
    }

    private val router: Router by inject()

    override fun initController() {


    }

    override var layoutResId: Int = R.layout.fragment_additional_page

    override fun internetError() {
    }

    override fun internetSuccess() {

    }

    override var fragmentMainTag: String =
        MainFragmentHelper.getJsonFragmentTag(
            MainFragmentHelper(
                fragmentTag = getFragmentTag(),
                isShowBottomNavigation = false,
                statusBarColor = R.color.colorBackground
            )
        )

    override fun initView(savedInstanceState: Bundle?) {
        view!!.imgBackToolbar.visible(true)
        view!!.imgBackToolbar.setSafelyClickListener {
            router.exit()
        }

        view!!.txtTitleToolbar.visible(true)
        view!!.txtTitleToolbar.text = getString(R.string.additional_page)

        // The promo code screen opens as a dialog over this page, so no router navigation happens
        // here.
        view!!.txtPromoAdditionalPage.setSafelyClickListener {
            PromocodeFragment.newInstance()
                .show(supportFragmentManager, PromocodeFragment.TAG)
        }

        // The stored value is assigned before the listener is attached, so loading the initial
        // state does not write it back.
        view!!.checkboxSoundAdditionalPage.isChecked = viewModel.localeStorage.soundSetting
        view!!.checkboxSoundAdditionalPage.setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel.localeStorage.soundSetting = isChecked
            GameStateHelper.IS_SOUND_ON = isChecked
        }


        view!!.txtFeedbackAdditionalPage.setSafelyClickListener {
              // ACTION_VIEW lets any installed app that handles the link open it.
              try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.whatsapp_link)))
                startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                // This exception is thrown when no app can handle the intent, so the user gets a
                // toast instead of a crash.
                viewModel.showMessageToast(getString(R.string.no_app_installed))
            }
        }

        view!!.txtInfoAdditionalPage.setSafelyClickListener {
            router.navigateTo(Screens.about())
        }

        view!!.txtExitAdditionalPage.setSafelyClickListener {
            showSignOutAlert()
        }

    }

    /**
     * Signing out only starts from the Yes button, and both buttons close the dialog.
     */
    private fun showSignOutAlert() {
        val dialog = AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.sure_to_sign_out))
            .setPositiveButton(getString(R.string.yes)) { dialogInterface: DialogInterface, _: Int ->
                viewModel.signOut(requireContext())
                dialogInterface.dismiss()
            }
            .setNegativeButton(getString(R.string.no)) { dialogInterface: DialogInterface, _: Int ->
                dialogInterface.dismiss()
            }.create()
        dialog.show()

        // The buttons can only be recoloured after show(), because AlertDialog creates them only
        // when the dialog is shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
            ContextCompat.getColor(requireContext(), R.color.colorAccent)
        )
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
            ContextCompat.getColor(requireContext(), R.color.colorAccent)
        )
    }

    override fun initLiveData() {
        // Old observers are cleared first, so calling initLiveData again does not register a
        // second observer that would navigate twice.
        viewModel.signOutLD.removeObservers(this)
        viewModel.signOutLD.observe(this, Observer {
            if (it != null)
                // newRootChain clears the back stack, so after signing out, pressing back cannot
                // return to the account screens.
                router.newRootChain(Screens.signSelect())
        })
    }

    override fun onLocationChanged(location: Location) {

    }

    override fun onBackPressed(): Boolean {
        router.exit()
        return true
    }
}
