/*
 * Shows the end-of-match result screen for the game id stored in its arguments. initController
 * asks GameViewModel to load that match, and one of three LiveData outcomes (win, loss or draw)
 * then fills the status text, bonus, avatars, score, a Lottie animation, a sound and animated
 * point counters. Buttons lead home, to round details, to a friend request, to a rematch gated on
 * points, or to sharing a screenshot as an Instagram story. Rematch results come back through
 * GameInfoViewModel's LiveData, whose observers navigate to a new game or an existing round. Sound
 * and animation are stopped on most exits.
 */
package kz.galraro.islam.views.game

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.core.view.drawToBitmap
import carbon.widget.Button
import com.airbnb.lottie.LottieAnimationView
import com.github.terrakok.cicerone.Router
import com.google.android.material.button.MaterialButton
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kz.galraro.atirau.data.entities.remote.Match
import kz.galraro.atirau.data.entities.remote.User
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.clearAndReplaceFragment
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.supportFragmentManager
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.utils.helpers.SoundPlayerHelper
import kz.galraro.islam.utils.view.AvatarView
import kz.galraro.islam.viewmodel.AccountViewModel
import kz.galraro.islam.viewmodels.FriendsViewModel
import kz.galraro.islam.viewmodels.GameInfoViewModel
import kz.galraro.islam.viewmodels.GameViewModel
import kz.galraro.islam.views.navigation.BottomNavigationFragment
import kz.galraro.islam.views.no_point.NoPointFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import timber.log.Timber
import kz.galraro.islam.R

class GameFinishFragment : BaseFragment<GameViewModel>(GameViewModel::class), BackButtonListener {
    private val router by inject<Router>()

    override var layoutResId = R.layout.fragment_game_finish

    /**
     * All three view models are created lazily with the same parameters, so requireContext and
     * parseBundle run only on first access, once the fragment is attached.
     */
    private val friendsViewModel by viewModel<FriendsViewModel> { parametersOf(requireContext(), sharedViewModell, parseBundle()) }
    private val accountViewModel by viewModel<AccountViewModel> { parametersOf(requireContext(), sharedViewModell, parseBundle()) }
    private val gameInfoViewModel by viewModel<GameInfoViewModel> { parametersOf(requireContext(), sharedViewModell, parseBundle()) }

    /**
     * Builds the tag from a helper that hides the bottom navigation and sets the background status
     * bar colour, then serialises it to a JSON string.
     */
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(
            getFragmentTag(),
            isShowBottomNavigation = false,
            statusBarColor = R.color.colorBackground
        )
    )

    companion object {
        val TAG = "GameFinishFragment"

        // The game id is stored under "game_id", which initController and the details button read
        // back.
        fun newInstance(gameId: Int): GameFinishFragment {
            return GameFinishFragment().apply {
                arguments = Bundle().apply {
                    putInt("game_id", gameId)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun internetError() {

    }

    override fun internetSuccess() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // Clears the main container and replaces it with the bottom navigation screen.
        requireView().findViewById<ImageView>(R.id.imgCloseFinish).setSafelyClickListener {
            clearAndReplaceFragment(
                supportFragmentManager,
                R.id.container_main,
                BottomNavigationFragment.newInstance(),
                BottomNavigationFragment.TAG
            )
        }
        requireView().findViewById<MaterialButton>(R.id.btnGoHomeGameFinish).setSafelyClickListener {
            // Stops the animation and the result sound before replacing the screen, so they do not
            // keep running after it is gone.
            requireView().findViewById<LottieAnimationView>(R.id.animationGameFinish).cancelAnimation()
            SoundPlayerHelper.stopPlayer()
            clearAndReplaceFragment(
                supportFragmentManager,
                R.id.container_main,
                BottomNavigationFragment.newInstance(),
                BottomNavigationFragment.TAG
            )
        }
        requireView().findViewById<ImageView>(R.id.btnInviteToFriendGameFinish)
            .setSafelyClickListener {
                // If no finished-match friend is returned, nothing is sent. A successful request
                // hides this button through notifyDataChangedLD.
                viewModel.getFinishedMatchFriend()?.let { friendsViewModel.friendRequest(it, 0) }
            }
        requireView().findViewById<Button>(R.id.btnPlayAgainGameFinish)
            .setSafelyClickListener {
                // Both players need more than 99 points to start a new game
                if ((accountViewModel.profileLD.value?.point ?: 0) > 99) {
                    // Role "user" means the current player is gamers.user, so the opponent is
                    // gamers.opponent. Any other role swaps the two.
                    val opponent: User? =
                        if (viewModel.currentMatch?.role == "user") {
                            viewModel.currentMatch?.gamers?.opponent
                        } else {
                            viewModel.currentMatch?.gamers?.user
                        }
                    if ((opponent?.point ?: 0) > 99) {
                        // If the opponent has no id, nothing happens. The outcome of the check
                        // arrives through the onStartGameLD or openRoundLD observers.
                        opponent?.id?.let { gameInfoViewModel.checkGameIfExist(it) }
                    } else {
                        viewModel.showMessageToast(getString(R.string.not_enough_score_your_friends))
                    }
                } else {
                    NoPointFragment.newInstance().show(supportFragmentManager, NoPointFragment.TAG)
                }
            }
        requireView().findViewById<ImageView>(R.id.btnDetailsGameFinish)
            .setSafelyClickListener {
                SoundPlayerHelper.stopPlayer()
                // getInt returns 0 when the key is absent, so this navigates whenever arguments
                // exist. It is skipped only when there are no arguments.
                arguments?.getInt("game_id")?.let {
                    router.navigateTo(Screens.round(it, true))
                }
            }

        // The safe call skips the listener if the view is not found in the layout.
        requireView().findViewById<ImageView>(R.id.btnInstagramGameFinish)
            ?.setSafelyClickListener {
                shareToInstagram()
            }
    }


    @SuppressLint("SetTextI18n")
    override fun initLiveData() {
        viewModel.youAreWinnerLD.removeObservers(this)
        // Win outcome: applause, a "+100" bonus, only the user's box shown and animation_1 at
        // normal speed.
        viewModel.youAreWinnerLD.observe(this, { match ->
            match?.let {
                SoundPlayerHelper.playSound(requireContext(), R.raw.audio_applause)
                requireView().findViewById<TextView>(R.id.txtStatusGameFinish).text =
                    it.gameStatusTitle
                requireView().findViewById<TextView>(R.id.txtBonusGameFinish).text =
                    "+100"
                initMatchInfo(it)
                requireView().findViewById<ImageView>(R.id.imgBoxUserGameFinish).visible(true)

                startAnimation(R.raw.animation_1, 1f)
                // Both arguments are ordered by role, so the current player is passed first and
                // the other player second.
                userWinTextAnimation(
                    if (match.role == "user") match.gamers?.user else match.gamers?.opponent,
                    if (match.role == "user") match.gamers?.opponent else match.gamers?.user
                )
            }
        })
        viewModel.opponentWinnerLD.removeObservers(this)
        // Loss outcome: a fail sound, a "-100" bonus, only the opponent's box shown and
        // animation_2 at half speed.
        viewModel.opponentWinnerLD.observe(this, { match ->
            match?.let {
                SoundPlayerHelper.playSound(requireContext(), R.raw.audio_finish_fail)
                requireView().findViewById<TextView>(R.id.txtStatusGameFinish).text =
                    it.gameStatusTitle
                requireView().findViewById<TextView>(R.id.txtBonusGameFinish).text =
                    "-100"
                initMatchInfo(it)
                requireView().findViewById<ImageView>(R.id.imgBoxOpponentGameFinish)
                    .visible(true)

                startAnimation(R.raw.animation_2, 0.5f)

                opponentWinTextAnimation(
                    if (match.role == "user") match.gamers?.user else match.gamers?.opponent,
                    if (match.role == "user") match.gamers?.opponent else match.gamers?.user
                )
            }
        })
        viewModel.noOneWinLD.removeObservers(this)
        // Draw outcome: a fixed draw title instead of the match's status title, a "+50" bonus and
        // both boxes shown.
        viewModel.noOneWinLD.observe(this, { match ->
            match?.let {
                SoundPlayerHelper.playSound(requireContext(), R.raw.audio_finish_draw)
                requireView().findViewById<TextView>(R.id.txtStatusGameFinish).text =
                    getString(R.string.draw)
                requireView().findViewById<TextView>(R.id.txtBonusGameFinish).text =
                    "+50"
                initMatchInfo(it)
                requireView().findViewById<ImageView>(R.id.imgBoxUserGameFinish).visible(true)
                requireView().findViewById<ImageView>(R.id.imgBoxOpponentGameFinish)
                    .visible(true)

                startAnimation(R.raw.animation_3, 1f)

                bothWinTextAnimation(
                    if (match.role == "user") match.gamers?.user else match.gamers?.opponent,
                    if (match.role == "user") match.gamers?.opponent else match.gamers?.user
                )
            }
        })
        viewModel.gameForceFinishLD.removeObservers(this)
        // The force-finish description is updated only when a non-null text arrives.
        viewModel.gameForceFinishLD.observe(this, {
            it?.let {
                requireView().findViewById<TextView>(R.id.txtForceFinishDescriptionGameFinish).text =
                    it
            }
        })
        friendsViewModel.notifyDataChangedLD.removeObservers(this)
        friendsViewModel.notifyDataChangedLD.observe(this, {
            it?.let {
                requireView().findViewById<ImageView>(R.id.btnInviteToFriendGameFinish)
                    .visible(false)
            }
        })
        gameInfoViewModel.onStartGameLD.removeObservers(this)
        // newRootChain resets the router's stack, so back does not return to this result screen.
        gameInfoViewModel.onStartGameLD.observe(this, {
            it?.let {
                SoundPlayerHelper.stopPlayer()
                router.newRootChain(Screens.category(1, false))
            }
        })
        gameInfoViewModel.openRoundLD.removeObservers(this)
        gameInfoViewModel.openRoundLD.observe(this, {
            it?.let {
                SoundPlayerHelper.stopPlayer()
                // Unlike newRootChain, navigateTo pushes the round on top, so this screen stays
                // beneath it.
                router.navigateTo(Screens.round(it))
            }
        })
    }

    private fun initMatchInfo(match: Match) {
        // A null isFriend counts as not a friend, so the invite button is shown.
        requireView().findViewById<ImageView>(R.id.btnInviteToFriendGameFinish)
            .visible(!(match.isFriend ?: false))
        // The same role mapping as the observers puts the current player first.
        if (match.role == "user") {
            initUsersInfo(
                match.gamers?.user,
                match.gamers?.opponent
            )
        } else {
            initUsersInfo(
                match.gamers?.opponent,
                match.gamers?.user
            )
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initUsersInfo(user: User?, opponent: User?) {
        requireView().findViewById<AvatarView>(R.id.imgUserAvatarGameFinish).setRangImage(
            opponent?.point,
            opponent?.gender,
            opponent?.isPremiumAccount,
            false,
            opponent?.avatar
        )
        requireView().findViewById<AvatarView>(R.id.imgUserAvatarGameFinish)
            .setOnline(opponent?.online == 1)
        requireView().findViewById<TextView>(R.id.txtUserNickGameFinish).text = opponent?.name

        requireView().findViewById<AvatarView>(R.id.imgOpponentAvatarGameFinish).setRangImage(
            user?.point,
            user?.gender,
            user?.isPremiumAccount,
            false,
            user?.avatar
        )
        requireView().findViewById<AvatarView>(R.id.imgOpponentAvatarGameFinish)
            .setOnline(user?.online == 1)
        requireView().findViewById<TextView>(R.id.txtOpponentNickGameFinish).text = user?.name

        requireView().findViewById<TextView>(R.id.txtScoreGameFinish).text =
            "${opponent?.score} : ${user?.score}"
    }

    override fun initController() {
        // The match and the profile load asynchronously. Until profileLD has a value, the rematch
        // check treats the player's points as 0.
        arguments?.getInt("game_id")?.let { viewModel.getMatch(it, false) }
        accountViewModel.getProfileFromLocalStorage()
    }

    override fun onLocationChanged(location: Location) {

    }

    /**
     * Returning true marks the back press as handled. The router exits, and a broadcast restores
     * the bottom navigation hidden by this fragment's tag.
     */
    override fun onBackPressed(): Boolean {
        requireView().findViewById<LottieAnimationView>(R.id.animationGameFinish).cancelAnimation()
        SoundPlayerHelper.stopPlayer()
        router.exit()
        sendShowBottomNavBroadcast()
        return true
    }

    /**
     * Reads a raw JSON animation into a string and gives it to Lottie with the given speed, where
     * 0.5 plays at half speed. When the animation ends, the listener hides the view. An
     * OutOfMemoryError from loading a large file is caught and only logged, so the screen shows
     * without animation rather than crashing.
     */
    private fun startAnimation(resource: Int, speed: Float) {
        try {
            val animInput = resources.openRawResource(resource)
            // use closes the reader even if reading throws.
            val mAnimationString: String = animInput.bufferedReader().use { it.readText() }
            requireView().findViewById<LottieAnimationView>(R.id.animationGameFinish)
                ?.setAnimationFromJson(mAnimationString, null)
            requireView().findViewById<LottieAnimationView>(R.id.animationGameFinish)
                ?.speed = speed
            requireView().findViewById<LottieAnimationView>(R.id.animationGameFinish)
                ?.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        requireView().findViewById<LottieAnimationView>(R.id.animationGameFinish)
                            ?.visibility = View.INVISIBLE
                    }

                    override fun onAnimationCancel(animator: Animator) {
                    }

                    override fun onAnimationRepeat(animator: Animator) {
                    }
                })
            requireView().findViewById<LottieAnimationView>(R.id.animationGameFinish)
                ?.playAnimation()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
    }

    /**
     * The second player's points are written directly. The first player's points count up by the
     * 100-point bonus, so 250 points animates from 150 to 250.
     */
    private fun userWinTextAnimation(user: User?, opponent: User?) {
        requireView().findViewById<TextView>(R.id.txtUserPointGameFinish)
            .text = (opponent?.point ?: 0).toString()
        if (user?.point != null) {
            animateTextView(
                user.point!! - 100,
                user.point!!,
                requireView().findViewById(R.id.txtOpponentPointGameFinish)
            )
        }
    }

    /**
     * Mirrors the win case: the first player's points are written directly, and the second
     * player's count up from point minus 100.
     */
    private fun opponentWinTextAnimation(user: User?, opponent: User?) {
        requireView().findViewById<TextView>(R.id.txtOpponentPointGameFinish)
            .text = (user?.point ?: 0).toString()
        if (opponent?.point != null) {
            animateTextView(
                opponent.point!! - 100,
                opponent.point!!,
                requireView().findViewById(R.id.txtUserPointGameFinish)
            )
        }
    }

    /**
     * In a draw, both players' counters rise by 50, so 120 points animates from 70 to 120.
     */
    private fun bothWinTextAnimation(user: User?, opponent: User?) {
        if (user?.point != null) {
            animateTextView(
                user.point!! - 50,
                user.point!!,
                requireView().findViewById(R.id.txtOpponentPointGameFinish)
            )
        }
        if (opponent?.point != null) {
            animateTextView(
                opponent.point!! - 50,
                opponent.point!!,
                requireView().findViewById(R.id.txtUserPointGameFinish)
            )
        }
    }

    /**
     * ofInt interpolates over 2000 ms, and every update writes the current integer into the
     * TextView. If initialValue is larger than finalValue, it counts down instead.
     */
    fun animateTextView(initialValue: Int, finalValue: Int, textview: TextView) {
        val valueAnimator = ValueAnimator.ofInt(initialValue, finalValue)
        valueAnimator.duration = 2000L
        valueAnimator.addUpdateListener {
            textview.text = valueAnimator.animatedValue.toString()
        }
        valueAnimator.start()
    }

    fun shareToInstagram() {
        // getView is null once the view is destroyed, and the share is then skipped. drawToBitmap
        // captures the whole fragment view as it currently looks.
        getView()?.let { view ->
            view.drawToBitmap()?.let { bitmap ->
                val imageUri = getImageUri(requireContext(), bitmap)
                imageUri?.let {
                    // The story-share action carries the PNG content URI, and the flag lets the
                    // receiving app read it. resolveActivity returns null when no installed app
                    // handles the action, which leads to the toast.
                    Intent("com.instagram.share.ADD_TO_STORY")
                        .apply {
                            setDataAndType(imageUri, "image/png")
                            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        }
                        .run {
                            if (activity?.packageManager?.resolveActivity(
                                    this,
                                    0
                                ) != null
                            ) {
                                startForResult.launch(this)
                            } else {
                                viewModel.showMessageToast(getString(R.string.no_app_installed))
                            }
                        }
                }
            }
        }
    }

    /**
     * The launcher is registered in a property initializer, which runs before the fragment reaches
     * STARTED, as registerForActivityResult requires. The result is only logged.
     */
    val startForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            Timber.d("RESSSS==" + result.resultCode)
            if (result.resultCode == Activity.RESULT_OK) {
                result.data
            }
        }

    fun getImageUri(context: Context, bitmap: Bitmap): Uri? {
        // A single fixed cache file is deleted and recreated on each share, so every screenshot
        // overwrites the previous one.
        val share = File(context.cacheDir, "screen.png")
        share.delete()
        share.createNewFile()
        val out = FileOutputStream(share)
        // Compress the bitmap as PNG and write it to the cache file
        val stream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 has no effect. The whole image is buffered
        // in memory before being written to the file.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        out.write(stream.toByteArray())
        out.flush()
        out.close()
        stream.close()

        // getUriForFile throws IllegalArgumentException unless a FileProvider with this authority
        // exposes the cache directory path in its configuration.
        return FileProvider.getUriForFile(context, "kz.galraro.islam", share)
    }
}
