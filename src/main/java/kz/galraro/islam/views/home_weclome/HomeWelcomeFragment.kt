/*
 * Shows a full-screen welcome dialog whose two texts are filled from the welcome type passed in
 * its arguments. A caller builds it with newInstance, which stores that type, and initView later
 * reads it back to choose between a 1000 and a 650 amount. Tapping the close icon, the root layout
 * or the main button runs onPageClosedListener and then dismisses the dialog. A back press goes
 * through the injected router instead.
 */
package kz.galraro.islam.views.home_weclome

import android.location.Location
import android.os.Bundle
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import carbon.widget.Button
import com.github.terrakok.cicerone.Router
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseDialogFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.TariffViewModel
import org.koin.android.ext.android.inject

/**
 * onPageClosedListener defaults to a no-op, so an instance built without newInstance notifies
 * nobody when it closes.
 */
class HomeWelcomeFragment(
    val onPageClosedListener: () -> Unit = {}
) : BaseDialogFragment<TariffViewModel>(TariffViewModel::class), BackButtonListener {

    companion object {
        val TAG = "HomeWelcomeFragment"
        fun newInstance(
            welcomeType: String,
            onPageClosedListener: () -> Unit
        ): HomeWelcomeFragment {
            // The welcome type is stored under the same key that initView reads back, so the two
            // strings must stay identical.
            return HomeWelcomeFragment(onPageClosedListener).apply {
                arguments = Bundle().apply {
                    putString(
                        "home_page_welcome_type",
                        welcomeType
                    )
                }
            }
        }
    }

    private val router: Router by inject(mode = LazyThreadSafetyMode.NONE)

    override var layoutResId = R.layout.fragment_home_welcome
    // This tag is computed once, when the property is initialised; the helper gets no fragment
    // instance, only the tag and the status bar colour.
    override var fragmentMainTag =
        MainFragmentHelper.getJsonFragmentTag(
            MainFragmentHelper(
                fragmentTag = this.getFragmentTag(),
                fragment = null,
                statusBarColor = R.color.colorBackground
            )
        )

    override fun onStart() {
        super.onStart()
        // The window is set up in onStart because the dialog window exists by then; the no-limits
        // flag lets it draw past the screen bounds, and MATCH_PARENT makes it cover the whole
        // screen.
        dialog?.let {
            val window = it.window
            window?.let { win ->
                win.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                win.setBackgroundDrawableResource(R.color.colorBlackTransparent1)
                win.setLayout(MATCH_PARENT, MATCH_PARENT)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Every close path runs the listener before dismiss, so the caller is notified on each of
        // the three tap targets.
        requireView().findViewById<ImageView>(R.id.imgCloseHomeWelcome).setSafelyClickListener {
            onPageClosedListener()
            dismiss()
        }
        requireView().findViewById<ConstraintLayout>(R.id.rootConstraintHomeWelcome)
            .setSafelyClickListener {
                onPageClosedListener()
                dismiss()
            }
        requireView().findViewById<Button>(R.id.btnGreatHomeWelcome).setSafelyClickListener {
            onPageClosedListener()
            dismiss()
        }
        // Any value other than "just_registration", including a missing argument, takes the else
        // branch; a null type, for example, shows "650" and the promo string formatted with 650.
        when (arguments?.getString("home_page_welcome_type")) {
            "just_registration" -> {
                requireView().findViewById<TextView>(R.id.txtPointHomeWelcome).text =
                    "1000"
                requireView().findViewById<TextView>(R.id.txtPointForRegistrationHomeWelcome).text =
                    getString(
                        R.string.point_for_registration_1,
                        1000
                    )
            }
            else -> {
                requireView().findViewById<TextView>(R.id.txtPointHomeWelcome).text =
                    "650"
                requireView().findViewById<TextView>(R.id.txtPointForRegistrationHomeWelcome).text =
                    getString(
                        R.string.point_for_registration_with_promo_1,
                        650
                    )
            }
        }
    }

    override fun internetError() {

    }

    override fun onLocationChanged(location: Location) {
    }

    override fun internetSuccess() {

    }

    // Returning true marks the back press as handled; router.exit navigates back without calling
    // onPageClosedListener.
    override fun onBackPressed(): Boolean {
        router.exit()
        return true
    }

    override fun initController() {

    }

    override fun initLiveData() {

    }
}
