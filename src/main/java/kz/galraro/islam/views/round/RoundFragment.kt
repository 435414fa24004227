/*
 * Shows one match and drives the player's next move from it. initController asks for the match.
 * matchLD draws players, score, status and rounds, startNewGameLD decides whether the play button
 * is offered and what it opens, and four result LiveData all lead to the finish screen. The status
 * reads the button's visibility, so it is redrawn both when the match arrives and when the
 * next-move data arrives. isFinishedGame, from the arguments, hides surrender and the play button
 * and keeps the finish screen from opening.
 */
package kz.galraro.islam.views.round

import android.location.Location
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_round.*
import kz.galraro.atirau.data.entities.common.StartNewGame
import kz.galraro.atirau.data.entities.remote.Match
import kz.galraro.atirau.data.entities.remote.User
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.supportFragmentManager
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.utils.view.AvatarView
import kz.galraro.islam.viewmodels.GameViewModel
import kz.galraro.islam.views.adapter.RoundAdapter
import kz.galraro.islam.views.animation.DialogAnimationFragment
import org.koin.android.ext.android.inject

/**
 * The match view: both players, the score and a row per round. When it is the player's turn the
 * play button leads to the category choice or to the round's questions; a decided match opens the
 * finish screen, unless this view was opened from it (isFinishedGame).
 */
class RoundFragment : BaseFragment<GameViewModel>(GameViewModel::class), BackButtonListener {

    private val router: Router by inject()
    /**
     * The last next-move data from the view model; null means there is nothing for the player to
     * start.
     */
    private var startNewGame: StartNewGame? = null
    /**
     * Guards openGameFinish, since more than one of the four result LiveData can fire for the same
     * match.
     */
    private var isGameFinishOpened = false

    /**
     * A round row opens the reaction screen for this game and round; rows without an id do
     * nothing.
     */
    private val roundAdapter = RoundAdapter(
        onItemClickListener = { round ->
            round.id?.let { roundId -> router.navigateTo(Screens.reaction(gameId(), roundId)) }
        },
        onSmileItemClickListener = { product ->
            DialogAnimationFragment.newInstance(product)
                .show(supportFragmentManager, DialogAnimationFragment.TAG)
        }
    )

    companion object {
        val TAG: String = "RoundFragment"

        fun newInstance(gameId: Int, isFinishedGame: Boolean): RoundFragment {
            val roundFragment = RoundFragment()
            val bundle = Bundle()
            bundle.putInt("game_id", gameId)
            bundle.putBoolean("is_finished_game", isFinishedGame)
            roundFragment.arguments = bundle
            return roundFragment
        }
    }

    override var layoutResId: Int = R.layout.fragment_round

    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(
            getFragmentTag(),
            isShowBottomNavigation = false,
            statusBarColor = R.color.colorBackground
        )
    )

    /**
     * 0 when there are no arguments, the same as getInt gives for a missing key.
     */
    private fun gameId() = arguments?.getInt("game_id") ?: 0

    /**
     * Compared with true, so missing arguments count as a live game.
     */
    private fun isFinishedGame() = arguments?.getBoolean("is_finished_game") == true

    override fun initView(savedInstanceState: Bundle?) {
        imgBackRound.setSafelyClickListener { onBackPressed() }
        recyclerRound.layoutManager = LinearLayoutManager(requireContext())
        recyclerRound.adapter = roundAdapter
        // Hidden until startNewGameLD offers a move.
        btnPlayRound.visible(false)
        btnPlayRound.setSafelyClickListener { startNewGame?.let { openNewGame(it) } }
        txtSurrenderRound.visible(!isFinishedGame())
        // Surrender only calls gameFinish; anything shown afterwards comes from the observers.
        txtSurrenderRound.setSafelyClickListener {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.surrender_question)
                .setPositiveButton(R.string.yes) { _, _ -> viewModel.gameFinish(gameId()) }
                .setNegativeButton(R.string.no, null)
                .show()
        }
    }

    override fun initLiveData() {
        viewModel.matchLD.removeObservers(this)
        viewModel.matchLD.observe(this, Observer { match ->
            match?.let { showMatch(it) }
        })
        viewModel.startNewGameLD.removeObservers(this)
        viewModel.startNewGameLD.observe(this, Observer {
            startNewGame = it
            // Shown only when there is next-move data and the match was not opened as a finished
            // game.
            btnPlayRound.visible(it != null && !isFinishedGame())
            // Redraws the status because it reads the button's visibility, which has just changed.
            viewModel.matchLD.value?.let { match -> showStatus(match) }
        })
        viewModel.youAreWinnerLD.removeObservers(this)
        // Every outcome, a forced finish included, goes to the same finish screen.
        viewModel.youAreWinnerLD.observe(this, Observer { it?.let { openGameFinish() } })
        viewModel.opponentWinnerLD.removeObservers(this)
        viewModel.opponentWinnerLD.observe(this, Observer { it?.let { openGameFinish() } })
        viewModel.noOneWinLD.removeObservers(this)
        viewModel.noOneWinLD.observe(this, Observer { it?.let { openGameFinish() } })
        viewModel.gameForceFinishLD.removeObservers(this)
        viewModel.gameForceFinishLD.observe(this, Observer { it?.let { openGameFinish() } })
    }

    override fun initController() {
        viewModel.getMatch(gameId(), isFinishedGame())
    }

    /**
     * The score puts the opponent first: the opponent with 3 and the player with 5 reads "3 : 5",
     * and missing players or scores count as 0.
     */
    private fun showMatch(match: Match) {
        // With role "user" the player is gamers.user, otherwise gamers.opponent.
        val me = if (match.role == "user") match.gamers?.user else match.gamers?.opponent
        val opponent = if (match.role == "user") match.gamers?.opponent else match.gamers?.user
        showUser(me, imgUserAvatarRound, txtUserNameRound)
        showUser(opponent, imgOpponentAvatarRound, txtOpponentNameRound)
        // The signed-in player is on the right, as in the rows and the home lists
        txtScoreRound.text = "${opponent?.score ?: 0} : ${me?.score ?: 0}"
        showStatus(match)
        roundAdapter.submitData(match.rounds ?: emptyList(), match.role ?: "")
    }

    /**
     * "Your turn" whenever the play button is offered, also when the server's action is "end"
     * because the player starts the next round.
     */
    private fun showStatus(match: Match) {
        txtStatusRound.text = when {
            !match.gameStatusTitle.isNullOrEmpty() -> match.gameStatusTitle
            // A non-empty title from the server takes precedence over both turn texts.
            match.action == match.role || btnPlayRound.isVisible -> getString(R.string.your_turn)
            else -> getString(R.string.opponent_turn)
        }
    }

    private fun showUser(
        user: User?,
        avatarView: AvatarView,
        nameView: TextView
    ) {
        avatarView.setRangImage(
            point = user?.point,
            gender = user?.gender,
            isPremium = user?.isPremiumAccount,
            avatar = user?.avatar
        )
        // Only an online value of exactly 1 marks the user online; a null user is drawn with empty
        // fields.
        avatarView.setOnline(user?.online == 1)
        nameView.text = user?.name
    }

    private fun openNewGame(start: StartNewGame) {
        val catIds = start.prevCatIds ?: listOf()
        val catId = start.catId
        if (catId == null) {
            // With no category yet, the category choice opens for this round, given prevCatIds or
            // an empty list.
            router.navigateTo(Screens.category(start.round, false, catIds))
        } else {
            // Answering the round of the current turn is followed by choosing the next category;
            // a round after the current one or the final round is not.
            val startNewGameAfterThis = !start.isFinalRound &&
                    start.round == (viewModel.currentMatch?.currentRound ?: 1)
            // With currentRound 2, starting round 2 when it is not final gives
            // startNewGameAfterThis true, while round 3 or a final round 2 give false; a missing
            // match or round counts as 1. The game id from the start data wins over the one in the
            // arguments.
            router.navigateTo(
                Screens.game(
                    catId,
                    start.catName ?: "",
                    start.round,
                    startNewGameAfterThis,
                    start.isFinalRound,
                    start.gameId ?: gameId(),
                    start.questions,
                    catIds
                )
            )
        }
    }

    private fun openGameFinish() {
        // Skipped for a match opened as finished and after the first opening, so repeated outcome
        // events push at most one finish screen.
        if (isFinishedGame() || isGameFinishOpened) return
        isGameFinishOpened = true
        router.navigateTo(Screens.gameFinish(gameId()))
    }

    override fun internetSuccess() {

    }

    override fun internetError() {

    }

    override fun onLocationChanged(location: Location) {

    }

    override fun onBackPressed(): Boolean {
        router.exit()
        // Only a live match sends the broadcast to show the bottom navigation again on leaving.
        if (!isFinishedGame()) sendShowBottomNavBroadcast()
        return true
    }
}
