/*
 * Every edit of the search box restarts a name search in FriendsViewModel with the trimmed text,
 * and loadNextPage asks for more pages when the list reaches its bottom. Results arrive on
 * friendsLD as a pair whose first flag says whether to replace or append the rows. A
 * friend-request tap comes back as a row position on notifyDataChangedLD. The contacts button
 * opens the phone-book search.
 */
package kz.galraro.islam.views.friend

import android.location.Location
import android.os.Bundle
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.Observer
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_friend_search.*
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.FriendsViewModel
import kz.galraro.islam.views.adapter.FriendAdapter
import org.koin.android.ext.android.inject

/**
 * Finds users by name, page by page, and sends them friend requests.
 */
class FriendSearchFragment : BaseFragment<FriendsViewModel>(FriendsViewModel::class), BackButtonListener {

    companion object {
        val TAG = "FriendSearchFragment"

        fun newInstance() = FriendSearchFragment()
    }

    private val router: Router by inject()

    override var layoutResId: Int = R.layout.fragment_friend_search
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(getFragmentTag(), isShowBottomNavigation = false, statusBarColor = R.color.colorBackground)
    )

    private val friendAdapter = FriendAdapter(
        onUserClickListener = { userId -> router.navigateTo(Screens.friendProfile(userId) { }) },
        onBottomReachedListener = { viewModel.loadNextPage() },
        onItemClickListener = { user, _, position -> viewModel.friendRequest(user, position) }
    ).apply { isNotFriend = true }

    override fun initView(savedInstanceState: Bundle?) {
        imgBackToolbar.visible(true)
        imgBackToolbar.setSafelyClickListener { router.exit() }
        txtTitleToolbar.visible(true)
        txtTitleToolbar.text = getString(R.string.search_friends)

        recyclerFriendSearch.adapter = friendAdapter
        edtSearchFriendSearch.doAfterTextChanged {
            // The true flag restarts from the first page on each keystroke; the text is trimmed,
            // so leading or trailing spaces do not change the query.
            viewModel.searchFriends(true, it?.toString()?.trim())
        }
        btnContactsFriendSearch.setSafelyClickListener {
            router.navigateTo(Screens.contacts())
        }
    }

    override fun initLiveData() {
        viewModel.friendsLD.removeObservers(this)
        viewModel.friendsLD.observe(this, Observer { result ->
            result ?: return@Observer
            // A first page replaces the rows; later pages are appended.
            if (result.first) friendAdapter.submitData(result.second) else friendAdapter.addData(result.second)
            // The no-result hint needs an empty first page and a non-empty box, so the empty
            // screen before any typing shows no hint.
            txtNoDataFriendSearch.visible(result.first && result.second.isEmpty() && !edtSearchFriendSearch.text.isNullOrEmpty())
        })
        viewModel.notifyDataChangedLD.removeObservers(this)
        // Only the tapped row is redrawn after a request, which keeps the scroll position and the
        // other rows as they are.
        viewModel.notifyDataChangedLD.observe(this, Observer { position ->
            position?.let { friendAdapter.notifyItemChanged(it) }
        })
    }

    override fun initController() {
    }

    override fun onBackPressed(): Boolean {
        router.exit()
        return true
    }

    override fun internetSuccess() {
    }

    override fun internetError() {
    }

    override fun onLocationChanged(location: Location) {
    }
}
