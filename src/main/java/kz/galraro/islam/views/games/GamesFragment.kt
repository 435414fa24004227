/*
 * Shows the games of one status in a single paged list and sends taps to the shared game actions.
 * The status argument decides the title, which of three adapters the list uses, and the status the
 * view model pages through. initController sets that status and resets pagination. Each page then
 * arrives through the matching LiveData as a pair of a clear flag and games. Accept, decline and
 * wake go through gameInfoViewModel, whose update and alarm events reset pagination so the list
 * reloads from its first page.
 */
package kz.galraro.islam.views.games

import android.location.Location
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_games.*
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.GameInfoViewModel
import kz.galraro.islam.viewmodels.GamesViewModel
import kz.galraro.islam.views.adapter.FinishedGameAdapter
import kz.galraro.islam.views.adapter.GameAdapter
import kz.galraro.islam.views.adapter.GameInviteAdapter
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * All games of one status ("await", "active" or "end"), a page at a time: the next page loads
 * when the list is scrolled to its end.
 */
class GamesFragment : BaseFragment<GamesViewModel>(GamesViewModel::class), BackButtonListener {

    private val router: Router by inject()

    /**
     * Created lazily on first use, by initLiveData or an adapter callback, so requireContext and
     * the arguments are read only once the fragment is attached.
     */
    private val gameInfoViewModel: GameInfoViewModel by viewModel {
        parametersOf(requireContext(), sharedViewModell, parseBundle())
    }

    /**
     * Active games: a row opens its round, and the wake button sends the opponent and match id to
     * gameInfoViewModel with the flag false.
     */
    private val gameAdapter = GameAdapter(
        onUserClickListener = { openUser(it) },
        onItemClickListener = { router.navigateTo(Screens.round(it.matchId())) },
        onWakeClickListener = { gameInfoViewModel.makeAlarm(it.opponentId, it.matchId(), false) }
    )
    /**
     * Accept and decline pass the literal action, the match id and this screen's status to
     * gameInfoViewModel; an accepted game comes back through gamePickedLD.
     */
    private val gameInviteAdapter = GameInviteAdapter(
        onUserClickListener = { openUser(it) },
        onAcceptClickListener = { gameInfoViewModel.pickGame("accept", it.matchId(), status()) },
        onDeclineClickListener = { gameInfoViewModel.pickGame("decline", it.matchId(), status()) }
    )
    /**
     * Finished games open their round with the extra flag true, unlike active ones.
     */
    private val finishedGameAdapter = FinishedGameAdapter(
        onUserClickListener = { openUser(it) },
        onItemClickListener = { router.navigateTo(Screens.round(it.matchId(), true)) }
    )

    companion object {
        val TAG: String = "GamesFragment"

        // status() reads this value back, and any value other than "await" or "active" is treated
        // as finished everywhere.
        fun newInstance(status: String): GamesFragment {
            val gamesFragment = GamesFragment()
            val bundle = Bundle()
            bundle.putString("status", status)
            gamesFragment.arguments = bundle
            return gamesFragment
        }
    }

    override var layoutResId: Int = R.layout.fragment_games

    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(
            getFragmentTag(),
            isShowBottomNavigation = true,
            statusBarColor = R.color.colorBackground
        )
    )

    /**
     * Missing arguments give an empty string, which every when in this class falls through to the
     * finished case.
     */
    private fun status(): String = arguments?.getString("status") ?: ""

    override fun initView(savedInstanceState: Bundle?) {
        imgBackGames.setSafelyClickListener { onBackPressed() }
        txtTitleGames.text = when (status()) {
            "await" -> getString(R.string.games_invites)
            "active" -> getString(R.string.games_active)
            else -> getString(R.string.games_finished)
        }
        recyclerGames.layoutManager = LinearLayoutManager(requireContext())
        // The adapter must match the title and clearList, which switch on the same status values;
        // a mismatch would leave pages going to an adapter that is not attached.
        recyclerGames.adapter = when (status()) {
            "await" -> gameInviteAdapter
            "active" -> gameAdapter
            else -> finishedGameAdapter
        }
        recyclerGames.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) being false
                // means the last row is fully reached, so each scroll that hits the bottom asks
                // for the next page.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) viewModel.loadMainGamesNextPage()
            }
        })
    }

    override fun initLiveData() {
        // Removing first means a second call of initLiveData does not stack another observer that
        // would add each page twice.
        viewModel.gameAwaitLD.removeObservers(this)
        // A page is a pair: true replaces the rows, as after a reset, and false appends, so pages
        // 1 then 2 give their rows in order in one list.
        viewModel.gameAwaitLD.observe(this, Observer { page ->
            page?.let { (isClear, games) ->
                if (isClear) gameInviteAdapter.submitData(games) else gameInviteAdapter.addData(games)
            }
        })
        viewModel.gameActiveLD.removeObservers(this)
        viewModel.gameActiveLD.observe(this, Observer { page ->
            page?.let { (isClear, games) ->
                if (isClear) gameAdapter.submitData(games) else gameAdapter.addData(games)
            }
        })
        viewModel.gameEndLD.removeObservers(this)
        // Finished pages also carry a user id, which the adapter takes with every replace or
        // append.
        viewModel.gameEndLD.observe(this, Observer { page ->
            page?.let { (isClear, gamesWithUser) ->
                val (games, userId) = gamesWithUser
                if (isClear) finishedGameAdapter.submitData(games, userId)
                else finishedGameAdapter.addData(games, userId)
            }
        })
        viewModel.noDataLD.removeObservers(this)
        // A non-empty message shows and empties the list; null or empty hides the message and
        // leaves the rows.
        viewModel.noDataLD.observe(this, Observer {
            txtNoDataGames.text = it
            txtNoDataGames.visible(!it.isNullOrEmpty())
            if (!it.isNullOrEmpty()) clearList()
        })
        gameInfoViewModel.gamePickedLD.removeObservers(this)
        gameInfoViewModel.gamePickedLD.observe(this, Observer { gameId ->
            gameId?.let { router.navigateTo(Screens.round(it)) }
        })
        // A declined invite or a woken opponent changes the list: it loads again from page one.
        gameInfoViewModel.updateListLD.removeObservers(this)
        gameInfoViewModel.updateListLD.observe(this, Observer {
            it?.let { viewModel.resetMainGamesPagination() }
        })
        gameInfoViewModel.alarmedLD.removeObservers(this)
        gameInfoViewModel.alarmedLD.observe(this, Observer {
            it?.let { viewModel.resetMainGamesPagination() }
        })
    }

    override fun initController() {
        // Set before the reset so the first page is asked for this screen's status.
        viewModel.currentStatus = status()
        viewModel.resetMainGamesPagination()
    }

    private fun clearList() {
        // Empties whichever adapter is attached; the finished adapter also takes a null user id.
        when (status()) {
            "await" -> gameInviteAdapter.submitData(emptyList())
            "active" -> gameAdapter.submitData(emptyList())
            else -> finishedGameAdapter.submitData(emptyList(), null)
        }
    }

    private fun openUser(userId: Int) {
        // The profile screen gets a callback that reloads this list from page one when it is
        // called.
        router.navigateTo(Screens.friendProfile(userId) { viewModel.resetMainGamesPagination() })
    }

    override fun internetSuccess() {

    }

    override fun internetError() {

    }

    override fun onLocationChanged(location: Location) {

    }

    override fun onBackPressed(): Boolean {
        // Besides leaving, the broadcast reaches the bottom navigation screen's receiver, which
        // makes its bar visible again.
        router.exit()
        sendShowBottomNavBroadcast()
        return true
    }
}
