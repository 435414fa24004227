/*
 * Runs one player's side of a two-player quiz match: it loads the match and server settings, works
 * out the result of a finished match, picks which round to start, and steps through the questions
 * of a round. Each network call is a repository flow collected inside doWork, with its errors and
 * progress sent to helper handlers. Outcomes go out through LiveData fields using postValue.
 * Answer state is kept on the Question objects in questionsList, where onQuestionAnswered marks
 * it. nextQuestion then copies it into the shared GameStateHelper.gameResult and localeStorage
 * before advancing, and sends the result once the last question is passed.
 */
package kz.galraro.islam.viewmodels

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.zip
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kz.galraro.atirau.data.entities.common.StartNewGame
import kz.galraro.atirau.data.entities.remote.Category
import kz.galraro.atirau.data.entities.remote.Match
import kz.galraro.atirau.data.entities.remote.Question
import kz.galraro.atirau.data.entities.remote.Round
import kz.galraro.atirau.data.entities.remote.ServerSettings
import kz.galraro.atirau.data.entities.remote.User
import kz.galraro.atirau.data.storage.utils.LocaleStorage
import kz.galraro.atirau.domain.repository.GameRepository
import kz.galraro.atirau.domain.repository.ServerSettingsRepository
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseViewModel
import kz.galraro.islam.utils.base.SharedViewModel
import kz.galraro.islam.utils.extensions.formatTime
import kz.galraro.islam.utils.extensions.formatToDateObject
import kz.galraro.islam.utils.helpers.GameStateHelper
import kz.galraro.islam.utils.system.OnceMutableLiveData
import kz.galraro.islam.utils.system.ResourceManager

/**
 * Match and question state is held in mutable fields and LiveData, so the methods depend on each
 * other's earlier calls rather than on return values.
 */
class GameViewModel(
    override val resourceManager: ResourceManager,
    override val sharedViewModel: SharedViewModel,
    private var settingsRepository: ServerSettingsRepository,
    private val gameRepository: GameRepository,
    val localeStorage: LocaleStorage
) : BaseViewModel(resourceManager, sharedViewModel) {

    val matchLD: MutableLiveData<Match> = MutableLiveData()
    val categoriesLD: MutableLiveData<List<Category>> = MutableLiveData()
    val questionLD: MutableLiveData<Question> = MutableLiveData()
    /**
     * Posted after onQuestionAnswered has changed the answer states in place, so the list can
     * redraw them.
     */
    val updateAdapterLD: MutableLiveData<Unit> = MutableLiveData()
    val gameFinishedLD: MutableLiveData<Int> = MutableLiveData()
    /**
     * First is the index of the question just answered and second is whether the selected answer
     * was correct.
     */
    val updateQuestionsIconsLD: MutableLiveData<Pair<Int, Boolean>> = MutableLiveData()
    val startNewGameLD: MutableLiveData<StartNewGame> = MutableLiveData()


    /**
     * Set by initWinner; getFinishedMatchFriend later reads their current values in this order:
     * winner, opponent winner, draw.
     */
    val youAreWinnerLD = OnceMutableLiveData<Match>()
    val opponentWinnerLD = OnceMutableLiveData<Match>()
    val noOneWinLD = OnceMutableLiveData<Match>()
    /**
     * Carries the text shown for a surrender or a technical win or loss; a plain win or loss by
     * score posts nothing here.
     */
    val gameForceFinishLD = OnceMutableLiveData<String>()
    /**
     * Posted for each emission of gameFinish.
     */
    val homePageLD = OnceMutableLiveData<Unit>()

    var currentMatch: Match? = null
    /**
     * Index into questionsList of the question on screen; nextQuestion moves it forward and
     * onQuestionAnswered reports it.
     */
    var currentQuestionIndex = 0
    /**
     * Only indices 0 to 2 are copied into the game result; any further questions are shown but not
     * recorded.
     */
    var questionsList = emptyList<Question>()

    /**
     * The catch sits above onEach, so it handles failures of the settings request only; an
     * exception thrown inside loadMatch is not caught by it.
     */
    fun getServerSettings(gameId: Int, isFinishedGame: Boolean) {
        doWork {
            val userId = localeStorage.user.id
            settingsRepository.getServerSettings()
                .catch { logServerSettingsError(this, it) }
                .onStart { ignoreServerSettings(this) }
                .onEach { loadMatch(gameId, isFinishedGame, it) }
                .onCompletion { hideServerSettingsProgress(this, it) }
                .collect()
        }
    }

    /**
     * zip pairs the match flow with a new settings request and emits only when both have a value,
     * stopping when the shorter flow ends.
     */
    fun getMatch(gameId: Int, isFinishedGame: Boolean, serverSettings: ServerSettings? = null) {
        doWork {
            val match = gameRepository.getMatch(gameId, localeStorage.user.id ?: 0)
            match.zip(settingsRepository.getServerSettings()) { match, serverSettings ->
                withServerSettings(match, serverSettings)
            }
                .catch { onGetMatchError(it) }
                .onStart { ignoreMatch(this) }
                .onEach {
                    // Stores the match as currentMatch before posting it or its outcome.
                    applyMatch(it)
                }
                .onCompletion { hideMatchProgress(this, it) }
                .collect()
        }
    }

    /**
     * Returns true only when the current device time is later than the parsed deadline. A string
     * that does not match fromFormat gives false, not an error.
     */
    private fun checkIfDeadlineReached(
        fromFormat: String,
        deadline: String,
    ): Boolean {
        try {
            val sdf = SimpleDateFormat(fromFormat, Locale.getDefault())
            val dateObject: Date = sdf.parse(deadline)
            val calendar: Calendar = Calendar.getInstance()

            return calendar.time.after(dateObject)

        } catch (e: ParseException) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * The order of checks is: surrender first, then a winner id set by the server, then a score
     * comparison. In each case the match is posted to exactly one of the three outcome LiveData
     * before matchLD. gamers.user and gamers.opponent are fixed slots, and role tells which slot
     * is the local player.
     */
    internal fun initWinner(match: Match) {
        val userScore = match.gamers?.user?.score ?: 0
        val opponentScore = match.gamers?.opponent?.score ?: 0
        val deadline = initDeadline(match.createdAt, match.serverDeadline)
        val status = match.rounds?.firstOrNull()?.statusGame
        // Only the first round's statusGame is checked for a surrender.
        if (status == "surrender") {
            if (match.winnerId == localeStorage.user.id) {
                match.gameStatusTitle = resourceManager.getString(R.string.win)
                match.deadline = findLastRoundDate(match)
                gameForceFinishLD.postValue(resourceManager.getString(R.string.game_force_finish_win_text))
                youAreWinnerLD.postValue(match)
            } else {
                match.gameStatusTitle = resourceManager.getString(R.string.lose)
                match.deadline = findLastRoundDate(match)
                gameForceFinishLD.postValue(resourceManager.getString(R.string.game_force_finish_lose_text))
                opponentWinnerLD.postValue(match)
            }
        } else {
            // A winnerId of 0 is treated the same as null, meaning no declared winner.
            if (match.winnerId != null && match.winnerId != 0) {
                match.deadline = findLastRoundDate(match)
                if (match.winnerId == localeStorage.user.id) {
                    // A round missing either player's answer means a technical result
                    var isTech = false
                    var status = resourceManager.getString(R.string.win)
                    match.rounds.orEmpty().forEach {
                        // Example: a round with user scores [2] and empty opponent scores has
                        // firstOrNull null on the opponent side, so the whole result counts as
                        // technical.
                        if (it.score?.opponent?.firstOrNull() == null) isTech = true
                        if (it.score?.user?.firstOrNull() == null) isTech = true
                    }
                    if (isTech) {
                        status = resourceManager.getString(R.string.tech_win)
                        // A technical result shows the computed deadline, not the date of the last
                        // round.
                        match.deadline = deadline
                        gameForceFinishLD.postValue(resourceManager.getString(R.string.force_win_text))
                    }
                    match.gameStatusTitle = status
                    youAreWinnerLD.postValue(match)
                } else {
                    var isTech = false
                    var status = resourceManager.getString(R.string.lose)
                    match.rounds.orEmpty().forEach {
                        if (it.score?.opponent?.firstOrNull() == null) isTech = true
                        if (it.score?.user?.firstOrNull() == null) isTech = true
                    }
                    if (isTech) {
                        status = resourceManager.getString(R.string.tech_lose)
                        match.deadline = deadline
                        gameForceFinishLD.postValue(resourceManager.getString(R.string.force_lose_text))
                    }
                    match.gameStatusTitle = status
                    opponentWinnerLD.postValue(match)
                }
            } else {
                // With no winner id the result comes from scores, and gameStatusTitle is left
                // unchanged.
                match.deadline = findLastRoundDate(match)
                if (match.role == "user") {
                    if (userScore > opponentScore) {
                        youAreWinnerLD.postValue(match)
                    } else if (userScore < opponentScore) {
                        opponentWinnerLD.postValue(match)
                    } else {
                        noOneWinLD.postValue(match)
                    }
                } else {
                    // Example: role "opponent", userScore 3 and opponentScore 5 means the local
                    // player has the higher score, so youAreWinnerLD is posted.
                    if (opponentScore > userScore) {
                        youAreWinnerLD.postValue(match)
                    } else if (opponentScore < userScore) {
                        opponentWinnerLD.postValue(match)
                    } else {
                        noOneWinLD.postValue(match)
                    }
                }
            }
        }
        // Posted in every branch, after the outcome LiveData and with deadline and title already
        // set on the match.
        matchLD.postValue(match)
    }

    /**
     * Parses createdAt and adds serverDeadline to its epoch milliseconds, so a value of 60000
     * moves the time by one minute. The sum is formatted back in the same pattern. Returns an
     * empty string when either input is missing or parsing throws.
     */
    private fun initDeadline(createdAt: String?, serverDeadline: Int?): String {
        return try {
            if (!createdAt.isNullOrEmpty() && serverDeadline != null) {
                val date = createdAt.formatToDateObject("yyyy-MM-dd HH:mm:ss")?.apply {
                    time += serverDeadline
                }
                formatTime(date, "yyyy-MM-dd HH:mm:ss")
            } else ""
        } catch (e: ParseException) {
            e.printStackTrace()
            ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Returns the updatedAt of the last round that is missing a first score on either side. If
     * every round is complete, it returns the updatedAt of the final round instead. Example: with
     * rounds A complete, B missing the opponent score and C missing both, the result is C's date.
     * With no rounds it returns an empty string.
     */
    private fun findLastRoundDate(match: Match): String {
        var dateToReturn = ""
        match.rounds?.forEach {
            val score1 = it.score?.user?.firstOrNull()
            val score2 = it.score?.opponent?.firstOrNull()
            if (score1 == null || score2 == null) {
                dateToReturn = it.updatedAt ?: ""
            }
        }
        if (dateToReturn.isEmpty()) {
            dateToReturn = match.rounds?.lastOrNull()?.updatedAt ?: ""
        }
        return dateToReturn
    }

    /**
     * Round 5 is the final round. The first branch continues the current round when it is the
     * user's turn and they have not answered. The second starts the final round whenever the user
     * has not answered it, whatever the action. The third moves to the next round once both have
     * answered. Example: currentRound 3 with both answered gives round 4. A null currentRound
     * counts as round 1. If no branch matches, nothing is posted.
     */
    internal fun startGameUserSide(
        match: Match,
        currentRound: Round?,
        isUserAnswered: Boolean,
        isOpponentAnswered: Boolean,
        catIds: List<Int>
    ) {
        if (match.role == "user" && match.role == match.action && !isUserAnswered && (match.currentRound == null || match.currentRound != 5)) {
            startNewGameLD.postValue(
                StartNewGame(
                    round = match.currentRound ?: 1,
                    catId = currentRound?.catId,
                    catName = currentRound?.catName,
                    questions = match.questions,
                    prevCatIds = catIds
                )
            )
        } else if (match.role == "user" && !isUserAnswered && match.currentRound != null && match.currentRound == 5) {
            startNewGameLD.postValue(
                StartNewGame(
                    round = match.currentRound ?: 1,
                    catId = currentRound?.catId,
                    isFinalRound = true,
                    gameId = match.rounds?.firstOrNull()?.gameId,
                    catName = currentRound?.catName,
                    questions = match.questions,
                    prevCatIds = catIds
                )
            )
        } else if (match.role == "user" && isUserAnswered && isOpponentAnswered && (match.currentRound == null || match.currentRound != 5)) {
            // When action is "end" no category is passed and the new round is flagged as final.
            startNewGameLD.postValue(
                StartNewGame(
                    round = (match.currentRound ?: 1) + 1,
                    catId = if (match.action != "end") currentRound?.catId else null,
                    catName = currentRound?.catName,
                    isFinalRound = match.action == "end",
                    gameId = match.rounds?.firstOrNull()?.gameId,
                    questions = match.questions,
                    prevCatIds = catIds
                )
            )
        }
    }

    /**
     * Same three cases as startGameUserSide, but for the opponent role, so the first two branches
     * test isOpponentAnswered instead.
     */
    internal fun startGameOpponentSide(
        match: Match,
        currentRound: Round?,
        isUserAnswered: Boolean,
        isOpponentAnswered: Boolean,
        catIds: List<Int>
    ) {
        if (match.role == "opponent" && match.role == match.action && !isOpponentAnswered && (match.currentRound == null || match.currentRound != 5)) {
            startNewGameLD.postValue(
                StartNewGame(
                    round = match.currentRound ?: 1,
                    catId = currentRound?.catId,
                    catName = currentRound?.catName,
                    questions = match.questions,
                    prevCatIds = catIds
                )
            )
        } else if (match.role == "opponent" && !isOpponentAnswered && match.currentRound != null && match.currentRound == 5) {
            startNewGameLD.postValue(
                StartNewGame(
                    round = match.currentRound ?: 1,
                    catId = currentRound?.catId,
                    isFinalRound = true,
                    gameId = match.rounds?.firstOrNull()?.gameId,
                    catName = currentRound?.catName,
                    questions = match.questions,
                    prevCatIds = catIds
                )
            )
        } else if (match.role == "opponent" && isUserAnswered && isOpponentAnswered && (match.currentRound == null || match.currentRound != 5)) {
            startNewGameLD.postValue(
                StartNewGame(
                    round = (match.currentRound ?: 1) + 1,
                    catId = if (match.action != "end") currentRound?.catId else null,
                    catName = currentRound?.catName,
                    isFinalRound = match.action == "end",
                    gameId = match.rounds?.firstOrNull()?.gameId,
                    questions = match.questions,
                    prevCatIds = catIds
                )
            )
        }
    }

    /**
     * Loads the categories for the given ids through the repository, with start, success, error
     * and finish each sent to its own handler.
     */
    fun getCategories(catIds: List<Int>) {
        doWork {
            gameRepository.getCategories(catIds)
                .catch { onGetCategoriesError(it) }
                .onStart { onGetCategoriesStart() }
                .onEach { onCategoriesLoaded(it) }
                .onCompletion { onGetCategoriesFinish() }
                .collect()
        }
    }

    /**
     * The progress bar is turned on before the request and turned off here only on failure;
     * success goes to applyQuestions.
     */
    fun getQuestions(catId: Int, questions: String?) {
        showProgressBar(true)
        doWork {
            gameRepository.getQuestions(catId, questions)
                .catch {
                    showProgressBar(false)
                    showQuestionsError(this, it)
                }
                .onEach { applyQuestions(it) }
                .collect()
        }
    }

    /**
     * Sends the shared GameStateHelper.gameResult as filled in by initGameResult; isResendIfError
     * is only passed on to the error handler.
     */
    internal fun finishQuestionnaire(isResendIfError: Boolean) {
        doWork {
            val gameResult = GameStateHelper.gameResult
            gameRepository.finishQuestionnaire(gameResult)
                .catch { onFinishQuestionnaireError(it, isResendIfError) }
                .onStart { onFinishQuestionnaireStart() }
                .onEach { onFinishQuestionnaireSuccess() }
                .onCompletion { onFinishQuestionnaireFinish() }
                .collect()
        }
    }

    /**
     * initGameResult must run before the index moves so the answer just given is recorded.
     * Example: with 3 questions and the index at 2, it becomes 3, which is past the last index 2,
     * so the questionnaire is finished.
     */
    fun nextQuestion() {
        initGameResult()
        currentQuestionIndex++
        if (currentQuestionIndex <= questionsList.size - 1) {
            questionLD.postValue(questionsList[currentQuestionIndex])
        } else {
            finishQuestionnaire(true)
        }
    }

    /**
     * Rewrites the slots for every question on each call, not just the current one.
     * gameResult.role chooses between the user fields and the opponent fields. A question with
     * nothing selected is stored as 0 with a null time. The updated object is then saved to
     * localeStorage.
     */
    private fun initGameResult() {
        val gameResult = GameStateHelper.gameResult
        questionsList.forEachIndexed { index, question ->
            if (gameResult.role == "user") {
                when (index) {
                    0 -> {
                        gameResult.userFirstQuestion = getSelectedAnswer(question)
                        gameResult.userFirstQuestionId = question.id
                        gameResult.userFirstQuestionTime =
                            question.answers?.firstOrNull { it.isSelected }?.timer
                    }
                    1 -> {
                        gameResult.userSecondQuestion = getSelectedAnswer(question)
                        gameResult.userSecondQuestionId = question.id
                        gameResult.userSecondQuestionTime =
                            question.answers?.firstOrNull { it.isSelected }?.timer
                    }
                    2 -> {
                        gameResult.userThirtyQuestion = getSelectedAnswer(question)
                        gameResult.userThirtyQuestionId = question.id
                        gameResult.userThirdQuestionTime =
                            question.answers?.firstOrNull { it.isSelected }?.timer
                    }
                }
            } else {
                when (index) {
                    0 -> {
                        gameResult.opponentFirstQuestion = getSelectedAnswer(question)
                        gameResult.opponentFirstQuestionId = question.id
                        gameResult.opponentFirstQuestionTime =
                            question.answers?.firstOrNull { it.isSelected }?.timer
                    }
                    1 -> {
                        gameResult.opponentSecondQuestion = getSelectedAnswer(question)
                        gameResult.opponentSecondQuestionId = question.id
                        gameResult.opponentSecondQuestionTime =
                            question.answers?.firstOrNull { it.isSelected }?.timer
                    }
                    2 -> {
                        gameResult.opponentThirtyQuestion = getSelectedAnswer(question)
                        gameResult.opponentThirtyQuestionId = question.id
                        gameResult.opponentThirdQuestionTime =
                            question.answers?.firstOrNull { it.isSelected }?.timer
                    }
                }
            }
        }
        localeStorage.gameResult = GameStateHelper.gameResult
    }

    private fun getSelectedAnswer(question: Question): Int {
        // Returns 1 only when an answer is both selected and correct, and 0 otherwise, including
        // when answers is null.
        return if (question.answers?.any { it.isSelected && it.isCorrect } == true) 1 else 0
    }

    /**
     * Changes the answers of the question currently in questionLD in place. The selected answer
     * gets the elapsed time converted from milliseconds to seconds, so 4500 becomes 4.5, and a
     * null timer gives 0.0. State 3 marks the correct answer even when it was not selected, and
     * state 4 marks a wrong selection.
     */
    fun onQuestionAnswered(timer: Long?, timeIsUp: Boolean = false) {
        var isAnswerCorrect = false
        questionLD.value?.answers?.forEach {
            it.timeIsUp = timeIsUp
            if (it.isSelected) {
                it.timer = ((timer?.toDouble() ?: 0.0) / 1000)
                if (it.isCorrect) {
                    isAnswerCorrect = true
                    it.state = 3
                } else it.state = 4
            } else if (it.isCorrect) {
                it.state = 3
            }
        }
        updateQuestionsIconsLD.postValue(Pair(currentQuestionIndex, isAnswerCorrect))
        updateAdapterLD.postValue(Unit)
    }

    fun onQuestionAnimationFinished() {
        // The != false test also treats a null question or a null answer list as nothing selected.
        // In that case, or when no answer is selected, it moves to the next question.
        if (questionLD.value?.answers?.none { it.isSelected } != false) nextQuestion()
    }

    /**
     * Returns the other player's slot relative to the local role: gamers.opponent when role is
     * "user", and gamers.user otherwise. Returns null if no outcome has been posted.
     */
    fun getFinishedMatchFriend(): User? {
        val match = youAreWinnerLD.value ?: opponentWinnerLD.value ?: noOneWinLD.value
        return if (match?.role == "user") match?.gamers?.opponent else match?.gamers?.user
    }

    /**
     * A failure turns off the progress bar and goes to onGameFinishError. Each emission posts
     * homePageLD before reaching GameFinishCollector.
     */
    fun gameFinish(gameId: Int) {
        doWork {
            gameRepository.gameFinish(gameId)
                .catch {
                    showProgressBar(false)
                    onGameFinishError(it)
                }
                .onEach { homePageLD.postValue(Unit) }
                .collect(GameFinishCollector(this@GameViewModel))
        }
    }
}
