/*
 * Shows the current user's friends page by page through FriendsViewModel, keyed by the user id
 * read from LocaleStorage on each use. On a tap, a second view model, GameInfoViewModel, checks
 * whether a game with that friend exists. It answers either with a round to open or with a signal
 * to start a game from the category choice. While the fragment is started it listens for the local
 * UPDATE_FRIENDS broadcast from the invite page and resets the paging when the broadcast arrives.
 */
package kz.galraro.islam.views.friend

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.lifecycle.Observer
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_friends_list.*
import kz.galraro.atirau.data.storage.utils.LocaleStorage
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.FriendsViewModel
import kz.galraro.islam.viewmodels.GameInfoViewModel
import kz.galraro.islam.views.adapter.FriendAdapter
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The first page of FriendsBaseFragment: the user's friends, page by page; "play" starts or opens
 * a game with the friend.
 */
class FriendsListFragment : BaseFragment<FriendsViewModel>(FriendsViewModel::class), BackButtonListener {

    companion object {
        val TAG = "FriendsListFragment"

        fun newInstance() = FriendsListFragment()
    }

    private val router: Router by inject()
    private val localeStorage: LocaleStorage by inject()
    /**
     * Created lazily on first use with the context, sharedViewModell and the parsed bundle as Koin
     * parameters; because it calls requireContext, it must not be touched before the fragment is
     * attached.
     */
    private val gameInfoViewModel: GameInfoViewModel by viewModel {
        parametersOf(requireContext(), sharedViewModell, parseBundle())
    }

    override var layoutResId: Int = R.layout.fragment_friends_list
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(getFragmentTag(), isShowBottomNavigation = false, statusBarColor = R.color.colorBackground)
    )

    private val currentUserId: Int
        get() = localeStorage.user.id ?: 0

    private val friendAdapter = FriendAdapter(
        onUserClickListener = { userId ->
            router.navigateTo(Screens.friendProfile(userId) { viewModel.resetFriendsPagination(currentUserId) })
        },
        onBottomReachedListener = { viewModel.loadFriendsNextPage(currentUserId) },
        onItemClickListener = { user, _, _ ->
            user.id?.let { gameInfoViewModel.checkGameIfExist(it) }
        }
    )

    // An accepted invite (sent by the invite page) reloads the friends list.
    private val updateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Each broadcast restarts the list from the first page for the current user.
            viewModel.resetFriendsPagination(currentUserId)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        recyclerFriendsList.adapter = friendAdapter
    }

    override fun initLiveData() {
        viewModel.friendsListLD.removeObservers(this)
        viewModel.friendsListLD.observe(this, Observer { result ->
            result ?: return@Observer
            if (result.first) friendAdapter.submitData(result.second) else friendAdapter.addData(result.second)
        })
        viewModel.noDataLD.removeObservers(this)
        viewModel.noDataLD.observe(this, Observer {
            txtNoDataFriendsList.visible(!it.isNullOrEmpty())
            txtNoDataFriendsList.text = it
        })
        gameInfoViewModel.onStartGameLD.removeObservers(this)
        gameInfoViewModel.onStartGameLD.observe(this, Observer {
            // The category screen opens for round 1 with the flag false; the posted value only has
            // to be non-null.
            it?.let { router.navigateTo(Screens.category(1, false)) }
        })
        gameInfoViewModel.openRoundLD.removeObservers(this)
        gameInfoViewModel.openRoundLD.observe(this, Observer {
            // The posted value is the game id of the round screen to open.
            it?.let { gameId -> router.navigateTo(Screens.round(gameId)) }
        })
    }

    override fun initController() {
        viewModel.resetFriendsPagination(currentUserId)
    }

    override fun onStart() {
        super.onStart()
        // Registered in onStart and removed in onStop, so broadcasts sent while the fragment is
        // stopped are not received.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(updateReceiver, IntentFilter(FriendsInviteFragment.UPDATE_FRIENDS))
    }

    override fun onStop() {
        // Unregistering before super.onStop keeps this call paired with the registration in
        // onStart.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(updateReceiver)
        super.onStop()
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
