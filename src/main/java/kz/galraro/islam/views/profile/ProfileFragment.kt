/*
 * Shows the signed-in user's profile and leads to editing, the extra page, the rank dialog, a new
 * question and sign-out. initController requests the stored profile and then the server's. Both
 * feed profileLD, whose observer redraws every field, so the screen fills at once and is corrected
 * when the server answers. Sign-out starts in the view model and comes back on signOutLD, which
 * resets navigation. Back starts a new chain at home instead of popping this screen.
 */
package kz.galraro.islam.views.profile

import android.app.AlertDialog
import android.location.Location
import android.os.Bundle
import androidx.lifecycle.Observer
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_profile.*
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.formPriceFormat
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.supportFragmentManager
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.utils.helpers.getRang
import kz.galraro.islam.utils.helpers.getRangTitle
import kz.galraro.islam.viewmodel.AccountViewModel
import kz.galraro.islam.views.adapter.StatisticAdapter
import kz.galraro.islam.views.level_up_down.LevelUpDownFragment
import org.koin.android.ext.android.inject

/**
 * The signed-in user's profile: rank, points, games won, lost and drawn, and the answers by
 * category.
 */
class ProfileFragment : BaseFragment<AccountViewModel>(AccountViewModel::class), BackButtonListener {

    companion object {
        val TAG = "ProfileFragment"

        fun newInstance() = ProfileFragment()
    }

    private val router: Router by inject()

    override var layoutResId: Int = R.layout.fragment_profile
    /**
     * No isShowBottomNavigation = false is passed here, unlike the pushed screens, so the helper's
     * default applies.
     */
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(getFragmentTag(), statusBarColor = R.color.colorBackground)
    )

    /**
     * Its click listener does nothing; the category rows are only shown.
     */
    private val statisticAdapter = StatisticAdapter { }

    override fun initView(savedInstanceState: Bundle?) {
        txtTitleToolbar.visible(true)
        txtTitleToolbar.text = getString(R.string.profile)
        recyclerStatisticProfile.adapter = statisticAdapter

        btnEditProfile.setSafelyClickListener {
            // The edit screen calls this back after a save or an avatar deletion, so the profile
            // is reloaded for when the user returns.
            router.navigateTo(Screens.editProfile { viewModel.getProfile() })
        }
        btnAdditionalProfile.setSafelyClickListener {
            router.navigateTo(Screens.additionalPage())
        }
        txtRangProfile.setSafelyClickListener {
            LevelUpDownFragment.newInstance().show(supportFragmentManager, LevelUpDownFragment.TAG)
        }
        btnNewQuestionProfile.setSafelyClickListener {
            router.navigateTo(Screens.newQuestion())
        }
        btnSignOutProfile.setSafelyClickListener {
            // The positive button only starts the view model's sign-out; navigation waits for
            // signOutLD.
            AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.sure_to_sign_out))
                .setPositiveButton(getString(R.string.yes)) { dialog, _ ->
                    viewModel.signOut(requireContext())
                    dialog.dismiss()
                }
                .setNegativeButton(getString(R.string.no)) { dialog, _ -> dialog.dismiss() }
                .create()
                .show()
        }
    }

    override fun initLiveData() {
        viewModel.profileLD.removeObservers(this)
        viewModel.profileLD.observe(this, Observer { user ->
            user ?: return@Observer
            // The avatar view picks its picture from points, gender, premium flag and uploaded
            // avatar together.
            avatarProfile.setRangImage(
                point = user.point,
                gender = user.gender,
                isPremium = user.isPremiumAccount,
                avatar = user.avatar
            )
            txtNameProfile.text = user.name
            // Hidden for an empty or missing city, so no blank line is shown.
            txtCityProfile.visible(!user.cityName.isNullOrEmpty())
            txtCityProfile.text = user.cityName
            // Missing points count as 0 before formatting.
            txtScoreProfile.text = (user.point ?: 0).formPriceFormat()
            txtRangProfile.text = getRangTitle(getRang(user.point), viewModel.resourceManager)
            // Missing statistics count as zero, and the total is the sum of the three: 5 won, 3
            // lost and 2 drawn give 10.
            val win = user.statistic?.win ?: 0
            val lose = user.statistic?.lose ?: 0
            val draw = user.statistic?.draw ?: 0
            txtTotalGameCountProfile.text = (win + lose + draw).toString()
            txtWinProfile.text = win.toString()
            txtLoseProfile.text = lose.toString()
            txtDrawProfile.text = draw.toString()
            // A null category list empties the adapter.
            statisticAdapter.submitData(user.categories ?: listOf())
        })
        viewModel.signOutLD.removeObservers(this)
        viewModel.signOutLD.observe(this, Observer {
            // A new root chain, so back cannot return to the signed-out account's screens.
            router.newRootChain(Screens.signSelect())
        })
    }

    override fun initController() {
        // The stored user shows at once; the server's profile, with the statistics, follows.
        viewModel.getProfileFromLocalStorage()
        viewModel.getProfile()
    }

    override fun onBackPressed(): Boolean {
        router.newRootChain(Screens.home())
        return true
    }

    override fun internetSuccess() {
    }

    override fun internetError() {
    }

    override fun onLocationChanged(location: Location) {
    }
}
