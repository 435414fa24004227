/*
 * Builds the home page from two separate view model loads. getHomePageInfo fills four sections
 * (match-making, invites, active and finished), and getLiveGames fills the live list and its
 * count. Each section hides its title, list and "all" link when it is empty, and a no-games
 * message shows only when all four are empty. Adapter actions go to the GameInfoViewModel, whose
 * events either reload the home data or just redraw the active list. On a start with a welcome
 * type, a welcome dialog comes before the gift message.
 */
package kz.galraro.islam.views.main

import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_home.*
import kz.galraro.atirau.data.entities.remote.Game
import kz.galraro.atirau.data.entities.remote.HomeWrapper
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.supportFragmentManager
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.GameInfoViewModel
import kz.galraro.islam.views.adapter.FinishedGameAdapter
import kz.galraro.islam.views.adapter.GameAdapter
import kz.galraro.islam.views.adapter.GameInviteAdapter
import kz.galraro.islam.views.adapter.GameMatchMakingAdapter
import kz.galraro.islam.views.home_weclome.HomeWelcomeFragment
import org.koin.android.ext.android.inject

/**
 * The home page: a new game button, the live games open to anyone, the player's own open
 * requests, the invites, the active and the finished games.
 */
class HomeFragment : BaseFragment<GameInfoViewModel>(GameInfoViewModel::class), BackButtonListener {

    private val router: Router by inject()

    /**
     * A wake here only redraws this list through alarmedLD; no home data is reloaded.
     */
    private val gameAdapter = GameAdapter(
        onUserClickListener = { openUser(it) },
        onItemClickListener = { router.navigateTo(Screens.round(it.matchId())) },
        onWakeClickListener = { viewModel.makeAlarm(it.opponentId, it.matchId()) }
    )
    /**
     * Invites on home are always the await list, so the status is passed as a literal.
     */
    private val gameInviteAdapter = GameInviteAdapter(
        onUserClickListener = { openUser(it) },
        onAcceptClickListener = { viewModel.pickGame("accept", it.matchId(), "await") },
        onDeclineClickListener = { viewModel.pickGame("decline", it.matchId(), "await") }
    )
    /**
     * Live games and the player's match-making games use the same adapter type, and both accept
     * through acceptMatchMaking.
     */
    private val liveGamesAdapter = GameMatchMakingAdapter(
        onUserClickListener = { openUser(it) },
        onAcceptClickListener = { acceptMatchMaking(it) }
    )
    private val matchMakingAdapter = GameMatchMakingAdapter(
        onUserClickListener = { openUser(it) },
        onAcceptClickListener = { acceptMatchMaking(it) }
    )
    /**
     * Finished games open their round with the extra flag true.
     */
    private val finishedGameAdapter = FinishedGameAdapter(
        onUserClickListener = { openUser(it) },
        onItemClickListener = { router.navigateTo(Screens.round(it.matchId(), true)) }
    )

    companion object {
        val TAG: String = "HomeFragment"

        // welcomeType may be null; it is stored as it is, and in initController it decides whether
        // the welcome dialog or the gift text comes first.
        fun newInstance(welcomeType: String?): HomeFragment {
            val homeFragment = HomeFragment()
            val bundle = Bundle()
            bundle.putString("welcome_type", welcomeType)
            homeFragment.arguments = bundle
            return homeFragment
        }
    }

    override var layoutResId: Int = R.layout.fragment_home

    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(
            getFragmentTag(),
            isShowBottomNavigation = true,
            statusBarColor = R.color.colorBackground
        )
    )

    /**
     * Each "all" link opens the full paged list for one status: await, active or end.
     */
    override fun initView(savedInstanceState: Bundle?) {
        btnNewGameHome.setSafelyClickListener { router.navigateTo(Screens.newGame()) }
        txtTutorialHome.setSafelyClickListener { router.navigateTo(Screens.tutorial()) }
        txtTournamentHome.setSafelyClickListener { router.navigateTo(Screens.tournamentWelcome()) }
        txtAllInvitesHome.setSafelyClickListener { router.navigateTo(Screens.games("await")) }
        txtAllActiveHome.setSafelyClickListener { router.navigateTo(Screens.games("active")) }
        txtAllFinishedHome.setSafelyClickListener { router.navigateTo(Screens.games("end")) }
        initList(recyclerLiveGamesHome, liveGamesAdapter)
        initList(recyclerMatchMakingHome, matchMakingAdapter)
        initList(recyclerInvitesHome, gameInviteAdapter)
        initList(recyclerActiveHome, gameAdapter)
        initList(recyclerFinishedHome, finishedGameAdapter)
    }

    /**
     * Nested scrolling is turned off so that each list does not scroll on its own inside the page.
     */
    private fun initList(recyclerView: RecyclerView, adapter: RecyclerView.Adapter<*>) {
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.adapter = adapter
    }

    override fun initLiveData() {
        viewModel.homePageInfoLD.removeObservers(this)
        // One home result redraws all four sections at once through showHomePage.
        viewModel.homePageInfoLD.observe(this, Observer { home ->
            home?.let { showHomePage(it) }
        })
        viewModel.liveGamesLD.removeObservers(this)
        viewModel.liveGamesLD.observe(this, Observer { live ->
            live?.let {
                // A null list counts as empty. The title uses countLive when it is set and the
                // list size otherwise, so countLive null with 3 games shows 3.
                val games = it.data ?: emptyList()
                txtLiveGamesHome.text = getString(R.string.live_games_count, it.countLive ?: games.size)
                liveGamesAdapter.submitData(games, currentUserId())
                // Only the list hides when it is empty; the count title stays.
                recyclerLiveGamesHome.visible(games.isNotEmpty())
            }
        })
        viewModel.gamePickedLD.removeObservers(this)
        viewModel.gamePickedLD.observe(this, Observer { gameId ->
            // The match view opens over home, which keeps its view: its lists are loaded again
            gameId?.let {
                viewModel.getHomePageInfo()
                router.navigateTo(Screens.round(it))
            }
        })
        viewModel.updateListLD.removeObservers(this)
        viewModel.updateListLD.observe(this, Observer {
            // A changed list, such as a declined invite, reloads the home sections but not the
            // live games.
            it?.let { viewModel.getHomePageInfo() }
        })
        viewModel.alarmedLD.removeObservers(this)
        viewModel.alarmedLD.observe(this, Observer {
            // After a wake only the active list is redrawn, from the data it already holds.
            it?.let { gameAdapter.notifyDataSetChanged() }
        })
        viewModel.showAqylGiftLD.removeObservers(this)
        viewModel.showAqylGiftLD.observe(this, Observer {
            it?.let { text -> viewModel.showMessageSuccess(text) }
        })
    }

    override fun initController() {
        // Both loads start on every initController and arrive independently, so either part of the
        // page may fill first.
        viewModel.getHomePageInfo()
        viewModel.getLiveGames()
        val welcomeType = arguments?.getString("welcome_type")
        // The welcome page shows once per view model; the gift text comes after it is closed.
        if (welcomeType != null && !viewModel.isWelcomePageShow) {
            viewModel.isWelcomePageShow = true
            // The dialog's close callback asks for the gift text, so the gift message follows the
            // welcome.
            HomeWelcomeFragment.newInstance(welcomeType) { viewModel.showAqylGiftText() }
                .show(supportFragmentManager, HomeWelcomeFragment.TAG)
        } else if (welcomeType == null) {
            // With no welcome type the gift text is asked for at once; when a welcome was already
            // shown in this view model, neither shows again.
            viewModel.showAqylGiftText()
        }
    }

    private fun showHomePage(home: HomeWrapper) {
        // Read once for both the match-making and the finished adapters.
        val userId = currentUserId()
        // Match-making has no "all" link, so null is passed and only its title and list toggle.
        showSection(home.matchMakingGames, txtMatchMakingHome, recyclerMatchMakingHome, null) {
            matchMakingAdapter.submitData(it, userId)
        }
        showSection(home.awaitGames, txtInvitesHome, recyclerInvitesHome, txtAllInvitesHome) {
            gameInviteAdapter.submitData(it)
        }
        showSection(home.activeGames, txtActiveHome, recyclerActiveHome, txtAllActiveHome) {
            gameAdapter.submitData(it)
        }
        showSection(home.endGames, txtFinishedHome, recyclerFinishedHome, txtAllFinishedHome) {
            finishedGameAdapter.submitData(it, userId)
        }
        // Live games do not count here: the message shows only when all four home lists are null
        // or empty.
        txtNoGamesHome.visible(
            home.awaitGames.isNullOrEmpty() && home.activeGames.isNullOrEmpty() &&
                    home.endGames.isNullOrEmpty() && home.matchMakingGames.isNullOrEmpty()
        )
    }

    /**
     * Submits the list, then shows or hides the title, list and optional "all" link together; a
     * null list is submitted as empty and hides all three.
     */
    private fun showSection(
        games: List<Game>?,
        titleView: TextView,
        listView: View,
        allView: View?,
        submit: (List<Game>) -> Unit
    ) {
        val list = games ?: emptyList()
        submit(list)
        titleView.visible(list.isNotEmpty())
        listView.visible(list.isNotEmpty())
        allView?.visible(list.isNotEmpty())
    }

    private fun acceptMatchMaking(game: Game) {
        // A game without an opponent id does nothing; otherwise the view model checks the game
        // with the flag true and the current user id.
        game.opponentId?.let {
            viewModel.checkGameIfExist(it, game.matchId(), true, currentUserId())
        }
    }

    private fun openUser(userId: Int) {
        // The profile screen gets a callback that reloads the home sections.
        router.navigateTo(Screens.friendProfile(userId) { viewModel.getHomePageInfo() })
    }

    /**
     * May be null; the adapters receive it as it is.
     */
    private fun currentUserId(): Int? = viewModel.localeStorage.user.id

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
