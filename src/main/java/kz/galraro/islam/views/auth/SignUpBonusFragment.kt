/*
 * Shows a sign-up bonus screen with a fixed score and a continue button that replaces the whole
 * navigation stack with the bottom-navigation screen. It builds on BaseFragment with
 * AccountViewModel, supplying the layout and a JSON-encoded fragment tag, and initView fills the
 * views. The controller, LiveData, network and location hooks are left empty.
 */
package kz.galraro.islam.views.auth

import android.location.Location
import android.os.Bundle
import android.widget.TextView
import carbon.widget.Button
import com.github.terrakok.cicerone.Router
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodel.AccountViewModel
import org.koin.android.ext.android.inject

class SignUpBonusFragment : BaseFragment<AccountViewModel>(AccountViewModel::class),
    BackButtonListener {
    private val router: Router by inject(mode = LazyThreadSafetyMode.NONE)
    /**
     * Connected layout
     */
    override var layoutResId: Int = R.layout.fragment_bonus

    /**
     * Built when the fragment object is constructed, from getFragmentTag, a null value, false and
     * the background color, which MainFragmentHelper then encodes as a JSON string.
     */
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(
            getFragmentTag(),
            null,
            false,
            R.color.colorBackground
        )
    )


    override fun onStart() {
        super.onStart()
    }

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.txtScoreBonus)
            .text = "1000"

        // Продолжить
        requireView().findViewById<Button>(R.id.btnContinueBonus)
            .setSafelyClickListener {
                // newRootScreen clears the back stack, so pressing back on the main screen cannot
                // return to the sign-up flow.
                router.newRootScreen(Screens.bottomNavigation())
            }
    }


    override fun onBackPressed(): Boolean {
        // Returning true tells the caller that this fragment has already handled the back press.
        router.exit()
        return true
    }

    override fun initController() {

    }

    override fun initLiveData() {

    }

    override fun internetError() {
    }

    override fun internetSuccess() {
    }

    override fun onLocationChanged(location: Location) {
    }

    companion object {
        /**
         * Tag name for logger
         */
        val TAG: String = SignUpBonusFragment::class.java.simpleName

        /**
         * Create a new instance of [SignUpBonusFragment]
         */
        fun newInstance() = SignUpBonusFragment()
    }
}
