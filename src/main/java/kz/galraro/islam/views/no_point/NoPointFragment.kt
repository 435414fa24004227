/*
 * Shows a full-screen dialog whose content is a bottom sheet. The sheet offers one button that
 * opens the tariff screen through the router and closes the dialog. The dialog also closes when
 * the user taps the surrounding area, or drags the sheet down until it is collapsed or hidden. The
 * system back key goes through the router's exit instead of dismissing the dialog directly. The
 * view is wired only in initView, so the bottom sheet behaviour exists from then on.
 */
package kz.galraro.islam.views.no_point

import android.location.Location
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.github.terrakok.cicerone.Router
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseDialogFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.TariffViewModel
import org.koin.android.ext.android.inject

class NoPointFragment :
    BaseDialogFragment<TariffViewModel>(TariffViewModel::class),
    BackButtonListener {

    companion object {
        val TAG = "NoPointFragment"
        fun newInstance() = NoPointFragment()
    }

    override var layoutResId = R.layout.fragment_no_point
    /**
     * The fragment tag is serialised through getJsonFragmentTag from a helper that hides bottom
     * navigation and uses the background colour for the status bar.
     */
    override var fragmentMainTag = MainFragmentHelper.getJsonFragmentTag(MainFragmentHelper(fragmentTag = getFragmentTag(), isShowBottomNavigation = false, statusBarColor = R.color.colorBackground))

    /**
     * This stays null until initBottomSheet runs on the created view, so every use goes through a
     * safe call.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>? = null
    private val router : Router by inject()

    override fun onStart() {
        super.onStart()
        // This runs on every start. With a transparent background and MATCH_PARENT size, the root
        // layout covers the whole screen, so taps outside the sheet land on the root's click
        // listener.
        dialog?.window?.apply {
            this.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            this.setBackgroundDrawableResource(R.color.colorTransparent)
            this.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun initLiveData() {

    }

    override fun initController() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // Because the root fills the window, a tap anywhere outside the sheet's own views closes
        // the dialog.
        requireView().findViewById<ConstraintLayout>(R.id.rootConstraintNoPoint).setSafelyClickListener {
            dismiss()
        }
        requireView().findViewById<MaterialButton>(R.id.btnPointBuyNoPoint)
            .setSafelyClickListener {
                // The tariff screen is pushed first, and the dialog is dismissed afterwards.
                router.navigateTo(Screens.tariff())
                dismiss()
            }
        initBottomSheet()
    }

    private fun initBottomSheet(){
        // BottomSheetBehavior.from throws IllegalArgumentException unless constraintNoPoint is a
        // CoordinatorLayout child that has a BottomSheetBehavior.
        bottomSheetBehavior = BottomSheetBehavior.from(requireView().findViewById<ConstraintLayout>(R.id.constraintNoPoint))
        // The sheet starts fully expanded, so any drag down to a resting state reaches one of the
        // dismissing states below.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // Both hidden and collapsed close the dialog, so the sheet never rests
                    // half-shown.
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        this@NoPointFragment.dismiss()
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        this@NoPointFragment.dismiss()
                    }
                    else -> {
                        //nothing
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    /**
     * Returning true marks back as consumed after exit.
     */
    override fun onBackPressed() : Boolean{
        router.exit()
        return true
    }

    override fun internetError() {

    }

    override fun onLocationChanged(location: Location) {
    }

    override fun internetSuccess() {

    }
}
