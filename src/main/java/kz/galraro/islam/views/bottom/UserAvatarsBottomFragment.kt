/*
 * Shows a full-screen dialog holding a bottom sheet list of five avatar drawables, taken from one
 * of two fixed sets chosen by the "gender" argument. A picked item's avatar value goes to the
 * callback given at construction. initView wires the adapter and the sheet, and initController
 * fills the adapter. The dialog closes on a pick, on a tap on the root layout, or when the sheet
 * collapses or hides, while back goes through the injected router.
 */
package kz.galraro.islam.views.bottom

import android.location.Location
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.github.terrakok.cicerone.Router
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.fragment_user_avatars_bottom.*
import kz.galraro.atirau.data.entities.remote.UserAvatar
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseDialogFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.LevelUpDownViewModel
import kz.galraro.islam.views.adapter.AvatarAdapter
import org.koin.android.ext.android.inject

/**
 * The callback defaults to a no-op, so without one a pick still dismisses but reports nothing.
 */
class UserAvatarsBottomFragment(val onGalleryItemSelected: (Int) -> Unit = {}) :
    BaseDialogFragment<LevelUpDownViewModel>(LevelUpDownViewModel::class),
    BackButtonListener
{
    override var layoutResId: Int = R.layout.fragment_user_avatars_bottom

    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(
            getFragmentTag(),
            isShowBottomNavigation = false,
            statusBarColor = R.color.colorBackground
        )
    )

    private var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>? = null
    private val router: Router by inject()

    override fun onStart() {
        super.onStart()
        // A full-size, transparent window lets the root layout cover the screen, so a tap outside
        // the sheet reaches the dismiss listener set in initView.
        dialog?.window?.let {
            it.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            it.setBackgroundDrawableResource(R.color.colorTransparent)
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

    // The callback receives the tapped item's avatar value before dismiss runs.
    private val avatarAdapter = AvatarAdapter {
        onGalleryItemSelected(it.avatar)
        dismiss()
    }

    override fun initLiveData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        rootConstraintUserAva.setSafelyClickListener {
            dismiss()
        }

        recycleUserAva.adapter = avatarAdapter

        initBottomSheet()
    }

    private fun initBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(constraintUserAva)
        // Opening expanded matters: the callback below also dismisses on STATE_COLLAPSED, so any
        // drag down to the collapsed height ends the dialog.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Close the dialog once the sheet is swiped down
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        dismiss()
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        dismiss()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }

    override fun internetError() {
    }

    override fun onLocationChanged(location: Location) {
    }

    override fun internetSuccess() {
    }

    override fun initController() {
        // Only the exact string "x" selects the first set; any other value, or no arguments at
        // all, falls through to the female set.
        if (arguments?.getString("gender") == "x") {
            avatarAdapter.submitData(getUserMaleAvatars())
        } else {
            avatarAdapter.submitData(getUserFemaleAvatars())
        }
    }

    // Builds a new list on each call; insertion order, ids 1 to 5, is the display order given to
    // the adapter.
    private fun getUserMaleAvatars(): List<UserAvatar> {
        val avas = mutableListOf<UserAvatar>()
        avas.add(UserAvatar(1, R.drawable.ic_male_ava_11))
        avas.add(UserAvatar(2, R.drawable.ic_male_ava_22))
        avas.add(UserAvatar(3, R.drawable.ic_male_ava_33))
        avas.add(UserAvatar(4, R.drawable.ic_male_ava_55))
        avas.add(UserAvatar(5, R.drawable.ic_male_ava_44))

        return avas
    }

    private fun getUserFemaleAvatars(): List<UserAvatar> {
        val avas = mutableListOf<UserAvatar>()
        avas.add(UserAvatar(1, R.drawable.ic_female_ava_11))
        avas.add(UserAvatar(2, R.drawable.ic_female_ava_22))
        avas.add(UserAvatar(3, R.drawable.ic_female_ava_33))
        avas.add(UserAvatar(4, R.drawable.ic_female_ava_44))
        avas.add(UserAvatar(5, R.drawable.ic_female_ava_55))

        return avas
    }

    // Back goes through the router's exit rather than dismiss, and returns true.
    override fun onBackPressed(): Boolean {
        router.exit()
        return true
    }

    companion object {
        val TAG: String = "LevelUpDownFragment"

        /**
         * Gender is kept in the arguments bundle, while the callback is held only as a constructor
         * property.
         */
        fun newInstance(
            gender: String,
            onGalleryItemSelected: (Int) -> Unit
        ): UserAvatarsBottomFragment {
            val fragment = UserAvatarsBottomFragment(onGalleryItemSelected)
            val bundle = Bundle()
            bundle.putString("gender", gender)
            fragment.arguments = bundle
            return fragment
        }
    }
}
