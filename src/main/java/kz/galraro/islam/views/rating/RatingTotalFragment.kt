/*
 * Lists all players by rating, page by page, with the same paginator logic as the friends list.
 * initController resets the page and the last-page flag and requests page 1. The observer then
 * tells a first page from a later one by the paginator's page. A tap on a row or a user opens that
 * player's profile.
 */
package kz.galraro.islam.views.rating

import android.location.Location
import android.os.Bundle
import androidx.lifecycle.Observer
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_rating_total.*
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.RatingViewModel
import kz.galraro.islam.views.adapter.RatingAdapter
import org.koin.android.ext.android.inject

/**
 * The first page of RatingBaseFragment: every player by points, page by page, the first three
 * with their place icons.
 */
class RatingTotalFragment : BaseFragment<RatingViewModel>(RatingViewModel::class), BackButtonListener {

    companion object {
        val TAG = "RatingTotalFragment"

        fun newInstance() = RatingTotalFragment()
    }

    private val router: Router by inject()

    override var layoutResId: Int = R.layout.fragment_rating_total
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(getFragmentTag(), statusBarColor = R.color.colorBackground)
    )

    /**
     * Reaching the bottom of the list asks for the next page of the total rating.
     */
    private val ratingAdapter = RatingAdapter(
        onUserClickListener = { openProfile(it) },
        onBottomReachedListener = { viewModel.getTotalNextPage() },
        onItemClickListener = { user -> user.id?.let { openProfile(it) } }
    )

    private fun openProfile(userId: Int) {
        router.navigateTo(Screens.friendProfile(userId) { })
    }

    override fun initView(savedInstanceState: Bundle?) {
        recyclerRatingTotal.adapter = ratingAdapter
    }

    override fun initLiveData() {
        viewModel.totalRatingLD.removeObservers(this)
        viewModel.totalRatingLD.observe(this, Observer { users ->
            users ?: return@Observer
            // The first page replaces the rows; later pages are appended.
            if (viewModel.paginator.page == 1) {
                // Set before submitData, so the first rows are drawn with the place icons.
                ratingAdapter.isShowRatingIcons = true
                ratingAdapter.submitData(users)
            } else {
                // Later pages are added with true, where the friends list passes false.
                ratingAdapter.addData(users, true)
            }
        })
    }

    override fun initController() {
        // Set before the request, since the observer compares page with 1 to choose between
        // replacing and appending.
        viewModel.paginator.page = 1
        viewModel.paginator.isLastPage = false
        viewModel.getTotalRatings(1)
    }

    override fun onBackPressed(): Boolean {
        // Back starts a new chain at home instead of popping this screen.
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
