/*
 * Shows a bottom-sheet dialog whose title, avatar, list and extra text come from
 * LevelUpDownViewModel LiveData. initView binds the RecyclerView to an adapter that exists from
 * construction and then sets up the sheet behaviour, while initLiveData pushes each non-null
 * emission into the views. The dialog closes on a tap on the root layout, through the adapter's
 * callback, or when the sheet is collapsed or hidden. A back press goes through the injected
 * router.
 */
package kz.galraro.islam.views.level_up_down

import android.location.Location
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.github.terrakok.cicerone.Router
import com.google.android.material.bottomsheet.BottomSheetBehavior
import de.hdodenhof.circleimageview.CircleImageView
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseDialogFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setImageUrlWithBaseUrl
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.LevelUpDownViewModel
import kz.galraro.islam.views.adapter.LevelUpDownAdapter
import org.koin.android.ext.android.inject

class LevelUpDownFragment :
    BaseDialogFragment<LevelUpDownViewModel>(LevelUpDownViewModel::class), BackButtonListener {

    companion object {
        val TAG = "LevelUpDownFragment"
        fun newInstance(): LevelUpDownFragment {
            return LevelUpDownFragment()
        }
    }

    /**
     * This stays null until initBottomSheet runs from initView, so it is only read through safe
     * calls.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>? = null

    private val router: Router by inject(mode = LazyThreadSafetyMode.NONE)

    /**
     * The adapter is created with the fragment, before any view exists; its callback just
     * dismisses the dialog.
     */
    private val levelUpDownAdapter = LevelUpDownAdapter {
        dismiss()
    }

    override var layoutResId = R.layout.fragment_level_up_down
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
        dialog?.let {
            val window = it.window
            window?.let { win ->
                win.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                // The window is fully transparent here, so only the layout's own views show over
                // the screen beneath.
                win.setBackgroundDrawableResource(R.color.colorTransparent)
                win.setLayout(MATCH_PARENT, MATCH_PARENT)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<ConstraintLayout>(R.id.rootConstraintNoPoint)
            .setSafelyClickListener {
                dismiss()
            }
        requireView().findViewById<RecyclerView>(R.id.recycleLevelUpDown).adapter =
            levelUpDownAdapter
        // initBottomSheet needs requireView, so it is called only after the view is available in
        // initView.
        initBottomSheet()
    }

    private fun initBottomSheet() {
        bottomSheetBehavior =
            BottomSheetBehavior.from(requireView().findViewById<ConstraintLayout>(R.id.constraintLevelUpDown))
        // The sheet starts expanded, so the collapsed and hidden states below can only come from
        // the user dragging it down.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehavior?.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }

            // Reaching collapsed or hidden closes the dialog, so the sheet never rests half-open;
            // dragging, settling and expanded states are ignored.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        dismiss()
                    }
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        dismiss()
                    }
                }
            }
        })
    }

    override fun initController() {
    }

    override fun internetError() {
    }

    override fun onLocationChanged(location: Location) {
    }

    override fun internetSuccess() {
    }

    override fun initLiveData() {
        // Each LiveData drops its existing observers before observing again, so repeated
        // initLiveData calls do not stack duplicate observers on the fragment owner.
        viewModel.rangLD.removeObservers(this)
        viewModel.rangLD.observe(this) {
            it?.let {
                // Null emissions are skipped; each non-null value is passed whole to the adapter's
                // submitData.
                levelUpDownAdapter.submitData(it)
            }
        }
        viewModel.titleLD.removeObservers(this)
        viewModel.titleLD.observe(this) {
            it?.let {
                requireView().findViewById<TextView>(R.id.txtTitleLevelUpDown).text = it
            }
        }
        viewModel.profileLD.removeObservers(this)
        viewModel.profileLD.observe(this) {
            it?.let {
                requireView().findViewById<CircleImageView>(R.id.imgAvatarLevelUpDown)
                    .setImageUrlWithBaseUrl(it.avatar)
            }
        }
        viewModel.showTopLevelLD.removeObservers(this)
        viewModel.showTopLevelLD.observe(this) {
            // The value itself is never read, so any non-null emission makes the text visible, and
            // nothing here hides it again.
            it?.let {
                requireView().findViewById<TextView>(R.id.txtGreatLevelUpDown).visible(true)
            }
        }
    }

    /**
     * Returning true marks the back press as handled; navigation goes through router.exit rather
     * than a direct dismiss.
     */
    override fun onBackPressed(): Boolean {
        router.exit()
        return true
    }
}
