/*
 * Plays one round. GameViewModel loads the questions and posts each one on questionLD; this
 * fragment shows it and runs a 20-second countdown. When the player taps an answer (reported by
 * AnswerAdapter after its animation) or the timer runs out, the time taken goes to the view model,
 * and the next step is posted 1.5 seconds later on the main-thread handler. The round, category
 * and game id are written into the shared GameStateHelper.gameResult before loading, and
 * gameFinishedLD decides between the next category choice and the match view. The timer and
 * pending posts are cancelled together with the view.
 */
package kz.galraro.islam.views.game

import android.location.Location
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_game.*
import kz.galraro.atirau.data.entities.remote.Question
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setImageUrlWithBaseUrl
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.GameStateHelper
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.GameViewModel
import kz.galraro.islam.views.adapter.AnswerAdapter
import org.koin.android.ext.android.inject

/**
 * The three questions of one round. Each question runs on a timer; a tap or the end of the time
 * marks the answers, and after a short pause the next question comes. When the round is sent, the
 * match view opens, or the category choice of the next round when this round was the opponent's.
 */
class GameFragment : BaseFragment<GameViewModel>(GameViewModel::class), BackButtonListener {

    private val router: Router by inject()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Only one countdown exists at a time; startTimer cancels the previous one.
     */
    private var timer: CountDownTimer? = null
    /**
     * elapsedRealtime at the moment the question appears; the answer time is measured from it,
     * unaffected by changes to the wall clock.
     */
    private var questionStartedAt = 0L

    private val answerAdapter = AnswerAdapter(
        onItemClickListener = {},
        // The adapter calls this on a tap, with the answer already selected.
        onAnimationFinishedListener = { onAnswerPicked() }
    )

    companion object {
        val TAG: String = "GameFragment"
        // Time per question in milliseconds. It is also the progress bar's max, so the progress
        // counts down from 20000 to 0.
        const val QUESTION_TIME = 20_000L
        // Pause in milliseconds between marking the answers and moving on.
        const val NEXT_QUESTION_DELAY = 1_500L

        fun newInstance(
            catId: Int,
            catName: String,
            roundId: Int,
            startNewGameAfterThis: Boolean,
            isLastGame: Boolean,
            gameId: Int,
            questions: String?,
            catIds: List<Int>
        ): GameFragment {
            val gameFragment = GameFragment()
            val bundle = Bundle()
            bundle.putInt("cat_id", catId)
            bundle.putString("cat_name", catName)
            bundle.putInt("round_id", roundId)
            bundle.putBoolean("start_game_after_this", startNewGameAfterThis)
            bundle.putBoolean("is_last_game", isLastGame)
            bundle.putInt("game_id", gameId)
            bundle.putString("questions", questions)
            // Copied into an ArrayList because Bundle stores integer lists only as that type.
            bundle.putIntegerArrayList("cat_ids", ArrayList(catIds))
            gameFragment.arguments = bundle
            return gameFragment
        }
    }

    override var layoutResId: Int = R.layout.fragment_game

    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(
            getFragmentTag(),
            isShowBottomNavigation = false,
            statusBarColor = R.color.colorBackground
        )
    )

    override fun initView(savedInstanceState: Bundle?) {
        txtCategoryGame.text = arguments?.getString("cat_name")
        txtRoundGame.text = getString(R.string.round, arguments?.getInt("round_id") ?: 1)
        progressTimerGame.max = QUESTION_TIME.toInt()
        recyclerAnswersGame.layoutManager = LinearLayoutManager(requireContext())
        recyclerAnswersGame.adapter = answerAdapter
        // All three question markers start neutral and are recoloured as answers are judged.
        questionIcons().forEach { it.setImageResource(R.drawable.ic_11) }
    }

    override fun initLiveData() {
        viewModel.questionLD.removeObservers(this)
        viewModel.questionLD.observe(this, Observer { question ->
            question?.let { showQuestion(it) }
        })
        viewModel.updateAdapterLD.removeObservers(this)
        viewModel.updateAdapterLD.observe(this, Observer {
            answerAdapter.notifyDataSetChanged()
        })
        viewModel.updateQuestionsIconsLD.removeObservers(this)
        viewModel.updateQuestionsIconsLD.observe(this, Observer { icon ->
            icon?.let { (index, isCorrect) ->
                questionIcons().getOrNull(index)?.setImageResource(
                    if (isCorrect) R.drawable.ic_circle_true else R.drawable.ic_circle_false
                )
            }
        })
        viewModel.gameFinishedLD.removeObservers(this)
        viewModel.gameFinishedLD.observe(this, Observer { finishedGameId ->
            onRoundFinished(finishedGameId)
        })
        viewModel.homePageLD.removeObservers(this)
        viewModel.homePageLD.observe(this, Observer {
            it?.let { router.newRootChain(Screens.home()) }
        })
    }

    override fun initController() {
        val catId = arguments?.getInt("cat_id") ?: 0
        GameStateHelper.gameResult.round = arguments?.getInt("round_id") ?: 1
        GameStateHelper.gameResult.catId = catId
        // -1 comes from the category choice: the game id is already kept from the game's start.
        val gameId = arguments?.getInt("game_id") ?: -1
        if (gameId != -1) GameStateHelper.gameResult.gameId = gameId
        // When the view model already holds a question, the rebuilt view shows it again instead of
        // reloading the round.
        if (viewModel.questionLD.value == null) {
            viewModel.getQuestions(catId, arguments?.getString("questions"))
        }
    }

    private fun questionIcons(): List<ImageView> =
        listOf(imgFirstQuestionGame, imgSecondQuestionGame, imgThirdQuestionGame)

    private fun showQuestion(question: Question) {
        txtQuestionGame.text = question.question
        imgQuestionGame.visible(!question.image.isNullOrEmpty())
        if (!question.image.isNullOrEmpty()) imgQuestionGame.setImageUrlWithBaseUrl(question.image)
        answerAdapter.submitData(question.answers ?: emptyList())
        startTimer()
    }

    private fun startTimer() {
        timer?.cancel()
        questionStartedAt = SystemClock.elapsedRealtime()
        progressTimerGame.progress = QUESTION_TIME.toInt()
        txtTimerGame.text = (QUESTION_TIME / 1000).toString()
        // Ticks every 100 ms. The shown seconds round up, so 19001 ms left shows 20 and 18999 ms
        // shows 19.
        timer = object : CountDownTimer(QUESTION_TIME, 100) {
            override fun onTick(millisUntilFinished: Long) {
                // The ?. calls skip the update when the synthetic view lookup returns null, as it
                // does after the view is destroyed.
                progressTimerGame?.progress = millisUntilFinished.toInt()
                txtTimerGame?.text = ((millisUntilFinished + 999) / 1000).toString()
            }

            override fun onFinish() {
                progressTimerGame?.progress = 0
                txtTimerGame?.text = "0"
                // A timeout reports the full 20000 ms with the true flag, and after the pause it
                // calls onQuestionAnimationFinished, not nextQuestion as a tap does.
                viewModel.onQuestionAnswered(QUESTION_TIME, true)
                handler.postDelayed({ viewModel.onQuestionAnimationFinished() }, NEXT_QUESTION_DELAY)
            }
        }.start()
    }

    private fun onAnswerPicked() {
        timer?.cancel()
        // Time taken in milliseconds; for example, a tap 4300 ms after the question appeared
        // reports 4300.
        viewModel.onQuestionAnswered(SystemClock.elapsedRealtime() - questionStartedAt)
        // The 1.5-second pause keeps the marked answers on screen before nextQuestion is called.
        handler.postDelayed({ viewModel.nextQuestion() }, NEXT_QUESTION_DELAY)
    }

    /**
     * After the opponent's round (startNewGameAfterThis) the player picks the next round's category
     * at once; otherwise the match view opens over home, so back from it leads home.
     */
    private fun onRoundFinished(finishedGameId: Int?) {
        timer?.cancel()
        val roundId = arguments?.getInt("round_id") ?: 1
        // The id posted by the view model comes first; without it the argument's id is used.
        val gameId = finishedGameId ?: arguments?.getInt("game_id") ?: -1
        if (arguments?.getBoolean("start_game_after_this") == true &&
            arguments?.getBoolean("is_last_game") != true
        ) {
            // The categories played so far are passed on with this round's category added once, so
            // the category screen gets every category used without duplicates.
            val catIds = arguments?.getIntegerArrayList("cat_ids")?.toMutableList() ?: mutableListOf()
            arguments?.getInt("cat_id")?.let { if (!catIds.contains(it)) catIds.add(it) }
            // replaceScreen drops this game from the stack, so back from the category choice does
            // not return into a finished round.
            router.replaceScreen(Screens.category(roundId + 1, false, catIds))
        } else {
            router.newRootChain(Screens.home(), Screens.round(gameId))
        }
    }

    override fun onDestroyView() {
        // Stopping the timer and removing pending posts keeps delayed callbacks from reaching the
        // view model or the views after the view is gone.
        timer?.cancel()
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun internetSuccess() {

    }

    override fun internetError() {

    }

    override fun onLocationChanged(location: Location) {

    }

    /**
     * A round is not left half answered: back does nothing here.
     */
    override fun onBackPressed(): Boolean {
        return true
    }
}
