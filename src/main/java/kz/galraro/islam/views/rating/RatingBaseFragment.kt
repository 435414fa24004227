/*
 * Shows the rating screen: a toolbar with a back arrow and a title above a tabbed pager that holds
 * two child pages, total rating and friends rating. Both the toolbar arrow and the system back
 * press reset navigation to a new chain rooted at the home screen instead of stepping back once.
 * The account view model is declared, but this screen observes no data from it.
 */
package kz.galraro.islam.views.rating

import android.location.Location
import android.os.Bundle
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_rating_base.*
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodel.AccountViewModel
import kz.galraro.islam.views.adapter.FragmentViewPagerAdapter
import org.koin.android.ext.android.inject

class RatingBaseFragment : BaseFragment<AccountViewModel>(AccountViewModel::class), BackButtonListener {

    companion object{
        val TAG: String = "RatingBaseFragment"

        fun newInstance(): RatingBaseFragment{
            return RatingBaseFragment()
        }
    }

    private val router: Router by inject(mode = LazyThreadSafetyMode.NONE)

    override var layoutResId: Int = R.layout.fragment_rating_base
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
            MainFragmentHelper(getFragmentTag(), statusBarColor = R.color.colorBackground)
    )

    override fun onStart() {
        super.onStart()
    }

    override fun initView(savedInstanceState: Bundle?) {
        imgBackToolbar.visible(true)
        imgBackToolbar.setSafelyClickListener {
            router.newRootChain(Screens.home())
        }
        txtTitleToolbar.visible(true)
        txtTitleToolbar.text = getString(R.string.rating)

        // childFragmentManager makes the two pages children of this fragment, and the list order
        // sets the tab order: total first, then friends.
        viewPagerRatingBase.adapter = FragmentViewPagerAdapter(requireContext(), childFragmentManager, listOf(
                RatingTotalFragment.newInstance(), RatingFriendsFragment.newInstance()
        ))
        // Links the tabs to the pager, so tapping a tab switches the page and swiping changes the
        // selected tab.
        tabRatingBase.setupWithViewPager(viewPagerRatingBase)

    }

    override fun initController() {

    }

    override fun initLiveData() {


    }

    override fun internetSuccess() {

    }

    override fun internetError() {

    }

    override fun onLocationChanged(location: Location) {

    }

    override fun onBackPressed(): Boolean {
        // newRootChain replaces the back stack with home, so going back from here never returns to
        // the previous screen; returning true consumes the press.
        router.newRootChain(Screens.home())
        return true
    }
}
