/*
 * Lets the user pick a gender and an avatar during registration, then passes both to the next
 * sign-up screen through the Cicerone router, along with the phone and email taken from the
 * fragment arguments. Tapping a gender swaps the avatar list in the adapter, updates
 * selectedGender and moves the check icon to that label. The adapter callback stores the chosen
 * avatar, and the Next button will not go on until one has been picked. The toolbar back icon and
 * the system back key both leave through the router.
 */
package kz.galraro.islam.views.auth

import android.content.ActivityNotFoundException
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle

import com.github.terrakok.cicerone.Router

import kotlinx.android.synthetic.main.fragment_sign_up_gender.*

import kz.galraro.atirau.data.entities.remote.UserAvatar
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodel.AccountViewModel
import kz.galraro.islam.views.adapter.AvatarSignUpAdapter

import org.koin.android.ext.android.inject

class SignUpGenderFragment : BaseFragment<AccountViewModel>(AccountViewModel::class), BackButtonListener {

    companion object {
        val TAG = "SignUpGenderFragment"

        /**
         * Either value may be null. They are stored under the "email" and "phone" keys and read
         * back by those same keys when Next is pressed, so the key strings must match in both
         * places.
         */
        fun newInstance(email: String? = null, phone: String? = null): SignUpGenderFragment {
            val fragment = SignUpGenderFragment()
            val bundle = Bundle()
            bundle.putString("email", email)
            bundle.putString("phone", phone)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val router: Router by inject()
    override var layoutResId: Int = R.layout.fragment_sign_up_gender
    /**
     * The tag is a JSON string built from MainFragmentHelper. It carries this fragment's tag, the
     * hidden bottom navigation and the background status bar colour.
     */
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(getFragmentTag(), isShowBottomNavigation = false, statusBarColor = R.color.colorBackground)
    )

    /**
     * Holds the avatar value of the item last tapped in the adapter. Null means nothing has been
     * picked yet, and the Next button stays blocked.
     */
    private var avatar: Int? = null
    // "x" stands for male, "y" for female
    private var selectedGender = "x"

    /**
     * The adapter calls this with the tapped UserAvatar, and only its avatar field is kept.
     */
    private val avatarAdapter = AvatarSignUpAdapter {
        avatar = it.avatar
    }

    override fun initLiveData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        txtTitleToolbar.text = getString(R.string.registration_)
        initTabLayout()
        // The card and its label call the same handler, so tapping either one selects the gender.
        cardMaleGenderSignUpGender.setSafelyClickListener {
            onMaleGenderClicked()
        }
        txtMaleGenderSignUpGender.setSafelyClickListener {
            onMaleGenderClicked()
        }
        cardFemaleGenderSignUpGender.setSafelyClickListener {
            onFemaleGenderClicked()
        }
        txtFemaleGenderSignUpGender.setSafelyClickListener {
            onFemaleGenderClicked()
        }
        btnNextSignUpGender.setSafelyClickListener {
            if (avatar == null) {
                viewModel.showMessageError(getString(R.string.select_ava_profile))
                return@setSafelyClickListener
            }
            // Phone is passed before email here, which is the reverse of newInstance's parameter
            // order. If the bundle or a key is missing, that value arrives as null.
            router.navigateTo(Screens.signUp(arguments?.getString("phone"), arguments?.getString("email"), selectedGender, avatar))
        }
        txtFeedbackSignUpGender.setSafelyClickListener {
            try {
                // The link comes from resources, and ACTION_VIEW hands it to any app that can open
                // it. If no app can, ActivityNotFoundException is caught and a toast is shown
                // instead.
                val web = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.whatsapp_link)))
                startActivity(web)
            } catch (e: ActivityNotFoundException) {
                viewModel.showMessageToast(getString(R.string.no_app_installed))
            }
        }
        imgBackToolbar.setSafelyClickListener {
            router.exit()
        }
    }

    override fun initController() {
        recycleUserAvaSignUp.run {
            adapter = avatarAdapter
            // With the default "x", the male avatars are shown first.
            if (selectedGender == "x") {
                avatarAdapter.submitData(getUserMaleAvatars())
            } else {
                avatarAdapter.submitData(getUserFemaleAvatars())
            }
        }
    }

    override fun internetSuccess() {

    }

    override fun internetError() {

    }

    override fun onLocationChanged(location: Location) {

    }

    /**
     * Returning true reports the back press as handled after the router exits.
     */
    override fun onBackPressed(): Boolean {
        router.exit()
        return true
    }

    /**
     * Builds a new list on each call, so every gender switch hands the adapter a fresh set of five
     * entries.
     */
    private fun getUserMaleAvatars(): MutableList<UserAvatar> {
        return mutableListOf<UserAvatar>().apply {
            add(UserAvatar(1, R.drawable.ic_male_ava_11))
            add(UserAvatar(2, R.drawable.ic_male_ava_22))
            add(UserAvatar(3, R.drawable.ic_male_ava_33))
            add(UserAvatar(4, R.drawable.ic_male_ava_55))
            add(UserAvatar(5, R.drawable.ic_male_ava_44))
        }
    }

    private fun getUserFemaleAvatars(): MutableList<UserAvatar> {
        return mutableListOf<UserAvatar>().apply {
            add(UserAvatar(1, R.drawable.ic_female_ava_11))
            add(UserAvatar(2, R.drawable.ic_female_ava_22))
            add(UserAvatar(3, R.drawable.ic_female_ava_33))
            add(UserAvatar(4, R.drawable.ic_female_ava_44))
            add(UserAvatar(5, R.drawable.ic_female_ava_55))
        }
    }

    private fun initTabLayout() {
        // Selecting index 1 highlights the second tab as the current step.
        tabChooserSignUp?.getTabAt(1)?.select()
        // Tabs only show progress here, so they are not clickable
        for (i in 0..tabChooserSignUp.tabCount) {
            tabChooserSignUp.getTabAt(i)?.view?.isEnabled = false
        }
    }

    private fun onMaleGenderClicked() {
        avatarAdapter.submitData(getUserMaleAvatars())
        // ic_58 marks the chosen label and ic_59 the other one; the female handler swaps them.
        txtMaleGenderSignUpGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_58, 0, 0, 0)
        txtFemaleGenderSignUpGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_59, 0, 0, 0)
        // Read by initController and sent on to the next screen from the Next button.
        selectedGender = "x"
    }

    private fun onFemaleGenderClicked() {
        avatarAdapter.submitData(getUserFemaleAvatars())
        txtMaleGenderSignUpGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_59, 0, 0, 0)
        txtFemaleGenderSignUpGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_58, 0, 0, 0)
        selectedGender = "y"
    }
}
