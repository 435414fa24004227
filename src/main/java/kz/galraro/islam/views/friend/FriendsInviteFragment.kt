/*
 * Lists the received friend requests page by page from FriendsViewModel: a reset in initController
 * starts the list, and more pages load when the list reaches its bottom. A tap on a row asks
 * whether to accept or reject. After the view model posts sendUpdateBroadcastLD, a local
 * UPDATE_FRIENDS broadcast tells FriendsListFragment, which listens while it is started, to reload
 * its list. Back replaces the navigation chain with home.
 */
package kz.galraro.islam.views.friend

import android.app.AlertDialog
import android.content.Intent
import android.location.Location
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.lifecycle.Observer
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_friends_invite.*
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.FriendsViewModel
import kz.galraro.islam.views.adapter.FriendAdapter
import org.koin.android.ext.android.inject

/**
 * The second page of FriendsBaseFragment: the friend requests the user has received, to accept or
 * reject.
 */
class FriendsInviteFragment : BaseFragment<FriendsViewModel>(FriendsViewModel::class), BackButtonListener {

    companion object {
        val TAG = "FriendsInviteFragment"
        /**
         * Local broadcast sent when the invites change, so the friends page reloads.
         */
        const val UPDATE_FRIENDS = "update_friends"

        fun newInstance() = FriendsInviteFragment()
    }

    private val router: Router by inject()

    override var layoutResId: Int = R.layout.fragment_friends_invite
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(getFragmentTag(), isShowBottomNavigation = false, statusBarColor = R.color.colorBackground)
    )

    private val inviteAdapter = FriendAdapter(
        onUserClickListener = { userId ->
            router.navigateTo(Screens.friendProfile(userId) { viewModel.resetFriendsInvitePagination() })
        },
        onBottomReachedListener = { viewModel.loadFriendsInvitesNextPage() },
        onItemClickListener = { user, _, _ ->
            user.id?.let { showAcceptDialog(it, user.name) }
        }
    ).apply { isNotFriend = true }

    override fun initView(savedInstanceState: Bundle?) {
        recyclerFriendsInvite.adapter = inviteAdapter
    }

    /**
     * Both buttons hand the decision to the view model and close the dialog; a dialog dismissed
     * any other way sends nothing.
     */
    private fun showAcceptDialog(friendId: Int, name: String?) {
        AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.accept_friend_request, name ?: ""))
            .setPositiveButton(getString(R.string.accept)) { dialog, _ ->
                viewModel.friendAccept(friendId)
                dialog.dismiss()
            }
            .setNegativeButton(getString(R.string.reject)) { dialog, _ ->
                viewModel.friendReject(friendId)
                dialog.dismiss()
            }
            .create()
            .show()
    }

    override fun initLiveData() {
        viewModel.friendsListLD.removeObservers(this)
        viewModel.friendsListLD.observe(this, Observer { result ->
            result ?: return@Observer
            // A first page replaces the list; further pages are appended.
            if (result.first) inviteAdapter.submitData(result.second) else inviteAdapter.addData(result.second)
        })
        viewModel.noDataLD.removeObservers(this)
        viewModel.noDataLD.observe(this, Observer {
            // Any non-empty text shows the hint with that text; null or empty text hides it.
            txtNoDataFriendsInvite.visible(!it.isNullOrEmpty())
            txtNoDataFriendsInvite.text = it
        })
        viewModel.sendUpdateBroadcastLD.removeObservers(this)
        // The posted value itself is ignored; each post sends one broadcast.
        viewModel.sendUpdateBroadcastLD.observe(this, Observer {
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent(UPDATE_FRIENDS))
        })
    }

    override fun initController() {
        // Each controller setup reloads the invites from the first page.
        viewModel.resetFriendsInvitePagination()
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
