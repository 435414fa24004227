package kz.galraro.islam.views.auth

import android.location.Location
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_sign_up.*
import kz.galraro.atirau.data.entities.remote.City
import kz.galraro.atirau.data.entities.request.AuthRequest
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodel.AccountViewModel
import org.koin.android.ext.android.inject

/**
 * Last sign-up step: name, password and city, sent with the phone or e-mail, gender and avatar of
 * the steps before. A new account opens the sign-up bonus page.
 */
class SignUpFragment : BaseFragment<AccountViewModel>(AccountViewModel::class), BackButtonListener {

    companion object {
        val TAG = "SignUpFragment"

        fun newInstance(email: String?, phone: String?, gender: String?, avatar: Int?): SignUpFragment {
            val fragment = SignUpFragment()
            val bundle = Bundle()
            bundle.putString("email", email)
            bundle.putString("phone", phone)
            bundle.putString("gender", gender)
            avatar?.let { bundle.putInt("avatar", it) }
            fragment.arguments = bundle
            return fragment
        }

        // The avatar ids of SignUpGenderFragment's lists, "x" male and "y" female
        private val MALE_AVATARS = mapOf(
            1 to R.drawable.ic_male_ava_11, 2 to R.drawable.ic_male_ava_22, 3 to R.drawable.ic_male_ava_33,
            4 to R.drawable.ic_male_ava_55, 5 to R.drawable.ic_male_ava_44
        )
        private val FEMALE_AVATARS = mapOf(
            1 to R.drawable.ic_female_ava_11, 2 to R.drawable.ic_female_ava_22, 3 to R.drawable.ic_female_ava_33,
            4 to R.drawable.ic_female_ava_44, 5 to R.drawable.ic_female_ava_55
        )
        private const val AVATAR_SIZE = 256
    }

    private val router: Router by inject()

    override var layoutResId: Int = R.layout.fragment_sign_up
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(getFragmentTag(), isShowBottomNavigation = false, statusBarColor = R.color.colorBackground)
    )

    private var cities: List<City> = listOf()

    override fun initView(savedInstanceState: Bundle?) {
        txtTitleToolbarSignUp.text = getString(R.string.registration_)
        btnRegisterSignUp.setSafelyClickListener {
            val name = edtNameSignUp.text.toString()
            val password = edtPasswordSignUp.text.toString()
            if (name.isBlank() || password.isEmpty()) {
                viewModel.showMessageError(R.string.fill_all_fields)
                return@setSafelyClickListener
            }
            val args = arguments
            viewModel.signUp(
                requireContext(),
                AuthRequest(
                    email = args?.getString("email"),
                    phone = args?.getString("phone"),
                    name = name,
                    gender = args?.getString("gender"),
                    password = password,
                    cityId = cities.getOrNull(spinnerCitySignUp.selectedItemPosition)?.id,
                    localImage = getAvatarBitmap()
                )
            )
        }
        imgBackToolbarSignUp.setSafelyClickListener {
            router.exit()
        }
    }

    override fun initLiveData() {
        viewModel.citiesLD.removeObservers(this)
        viewModel.citiesLD.observe(this) {
            cities = it ?: listOf()
            spinnerCitySignUp.adapter = ArrayAdapter(
                requireContext(),
                android.R.layout.simple_spinner_dropdown_item,
                cities.map { city -> city.name ?: "" }
            )
        }
        viewModel.signUpLD.removeObservers(this)
        viewModel.signUpLD.observe(this) {
            // The new account is signed in: the sign-up steps are left behind
            it?.let { router.newRootScreen(Screens.signUpBonus()) }
        }
    }

    override fun initController() {
        viewModel.getCities()
    }

    private fun getAvatarBitmap() = arguments?.takeIf { it.containsKey("avatar") }?.let { args ->
        val avatars = if (args.getString("gender") == "x") MALE_AVATARS else FEMALE_AVATARS
        avatars[args.getInt("avatar")]?.let {
            ContextCompat.getDrawable(requireContext(), it)?.toBitmap(AVATAR_SIZE, AVATAR_SIZE)
        }
    }

    override fun internetSuccess() {
    }

    override fun internetError() {
    }

    override fun onLocationChanged(location: Location) {
    }

    override fun onBackPressed(): Boolean {
        router.exit()
        return true
    }
}
