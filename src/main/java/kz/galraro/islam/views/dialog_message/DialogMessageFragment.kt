/*
 * Shows a full-screen message dialog with a title and yes, no and close buttons. Button visibility
 * comes from boolean arguments, and click handlers come from constructor lambdas. newInstance
 * writes the title and flags into the bundle. initView reads them back, sets visibility and wires
 * each button to run its lambda and then dismiss. A tap on the root layout dismisses without
 * calling any lambda.
 */
package kz.galraro.islam.views.dialog_message

import android.location.Location
import android.os.Bundle
import android.view.WindowManager
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.dialog_fragment_message.*
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseDialogFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.TariffViewModel
import org.koin.android.ext.android.inject

/**
 * Each listener defaults to a no-op, so an unset one still lets its button close the dialog.
 */
class DialogMessageFragment(val onYesClickedListener: () -> Unit = {},
                            val onNoClickedListener: () -> Unit = {},
                            val onCloseClickedListener: () -> Unit = {}) :
    BaseDialogFragment<TariffViewModel>(TariffViewModel::class),
    BackButtonListener
{
    override var layoutResId: Int = R.layout.dialog_fragment_message

    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(
            getFragmentTag(),
            isShowBottomNavigation = false,
            statusBarColor = R.color.colorBackground
        )
    )

    private val router: Router by inject()

    override fun onStart() {
        super.onStart()
        // A window that matches its parent lets the root layout cover the screen, so taps around
        // the message reach its dismiss listener.
        dialog?.window?.let {
            it.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            it.setBackgroundDrawableResource(R.color.colorBlackTransparent1)
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

    override fun initLiveData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        rootConstraintDialogMessage.setSafelyClickListener {
            dismiss()
        }

        // getBoolean gives false for a missing key, so these blocks run whenever arguments exist.
        // The first two blocks both set close: with yes=true, no=false and close=false, block one
        // hides close, block two shows it again, and only the final block hides it.
        arguments?.getBoolean("yes_button")?.let {
            btnYesDialogMessage.visible(it)
            btnCloseDialogMessage.visible(!it)
        }

        arguments?.getBoolean("no_button")?.let {
            btnNoDialogMessage.visible(it)
            btnCloseDialogMessage.visible(!it)
        }

        // This block runs last, so it sets the final state. With close=false, yes and no keep
        // their own flags. With close=true, only close is shown.
        arguments?.getBoolean("close_button")?.let {
            btnCloseDialogMessage.visible(it)
            // requireArguments cannot throw here, since this let runs only when arguments is
            // non-null.
            btnYesDialogMessage.visible(!it && requireArguments().getBoolean("yes_button"))
            btnNoDialogMessage.visible(!it && requireArguments().getBoolean("no_button"))
        }

        btnYesDialogMessage.setSafelyClickListener {
            // The lambda runs before dismiss, while the fragment is still shown.
            onYesClickedListener()
            dismiss()
        }

        btnNoDialogMessage.setSafelyClickListener {
            onNoClickedListener()
            dismiss()
        }

        btnCloseDialogMessage.setSafelyClickListener {
            onCloseClickedListener()
            dismiss()
        }

        // A missing title sets the text to null, which shows as empty.
        txtTitleDialogMessage.text = arguments?.getString("title")
    }

    override fun initController() {

    }

    override fun internetError() {
    }

    override fun onLocationChanged(location: Location) {
    }

    override fun internetSuccess() {
    }

    override fun onBackPressed(): Boolean {
        router.exit()
        return true
    }

    companion object {
        val TAG: String = DialogMessageFragment::class.java.simpleName

        /**
         * The defaults show yes and no with close hidden. Passing showCloseBtn=true leaves close
         * as the only button.
         */
        fun newInstance(title: String,
                        showYesBtn: Boolean = true, showNoBtn: Boolean = true, showCloseBtn: Boolean = false,
                        onYesClickedListener: () -> Unit,
                        onNoClickedListener: () -> Unit,
                        onCloseClickedListener: () -> Unit
        ): DialogMessageFragment {
            val fragment = DialogMessageFragment(onYesClickedListener,
                onNoClickedListener, onCloseClickedListener)
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putBoolean("yes_button", showYesBtn)
            bundle.putBoolean("no_button", showNoBtn)
            bundle.putBoolean("close_button", showCloseBtn)
            fragment.arguments = bundle
            return fragment
        }
    }
}
