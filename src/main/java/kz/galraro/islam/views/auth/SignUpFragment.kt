/*
 * Collects the last sign-up fields and sends them as one AuthRequest through AccountViewModel. The
 * phone or e-mail, gender and avatar index arrive in the arguments from the earlier steps. The
 * city list is requested in initController and fills the spinner through citiesLD, and the age is
 * whatever row the snap helper has centred. A successful signUpLD replaces the whole back stack
 * with the bonus page, while back or the toolbar arrow only exits to the previous step.
 */
package kz.galraro.islam.views.auth

import android.location.Location
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.LinearSnapHelper
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_sign_up.*
import kz.galraro.atirau.data.entities.remote.Age
import kz.galraro.atirau.data.entities.remote.City
import kz.galraro.atirau.data.entities.request.AuthRequest
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.avatarBitmap
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodel.AccountViewModel
import kz.galraro.islam.views.adapter.AgeAdapter
import org.koin.android.ext.android.inject

/**
 * Last sign-up step: name, password, city and age, sent with the phone or e-mail, gender and avatar of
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
            // The avatar key is written only when an index is given, so getAvatarBitmap can tell
            // "no avatar" from index 0 by containsKey.
            avatar?.let { bundle.putInt("avatar", it) }
            fragment.arguments = bundle
            return fragment
        }

        // The ages the picker offers
        private val AGES = 5..100
    }

    private val router: Router by inject()

    override var layoutResId: Int = R.layout.fragment_sign_up
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(getFragmentTag(), isShowBottomNavigation = false, statusBarColor = R.color.colorBackground)
    )

    /**
     * Kept in the same order as the spinner's entries, so the selected position maps back to a
     * city id.
     */
    private var cities: List<City> = listOf()
    // The age picker: the row snapped to the middle is the chosen age (its tag)
    private val ageAdapter = AgeAdapter { }
    private val ageSnapHelper = LinearSnapHelper()

    override fun initView(savedInstanceState: Bundle?) {
        txtTitleToolbarSignUp.text = getString(R.string.registration_)
        recyclerAgeSignUp.adapter = ageAdapter
        ageSnapHelper.attachToRecyclerView(recyclerAgeSignUp)
        // Each row is an Age built from one value of AGES, so ages map one to one onto rows in
        // ascending order.
        ageAdapter.submitData(AGES.map { Age(it) })
        btnRegisterSignUp.setSafelyClickListener {
            val name = edtNameSignUp.text.toString()
            val password = edtPasswordSignUp.text.toString()
            // Only a blank name or an empty password stops the request. A password made only of
            // spaces passes, and city or age may still be null.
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
                    age = (ageSnapHelper.findSnapView(recyclerAgeSignUp.layoutManager)?.tag as? Age)?.age,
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
            // A null list empties the spinner; a city with no name shows as empty text.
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

    // The avatar handed on is the chosen picture's drawable
    private fun getAvatarBitmap() = arguments?.takeIf { it.containsKey("avatar") }?.let { args ->
        requireContext().avatarBitmap(args.getInt("avatar"))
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
