/*
 * Runs game-related repository flows inside doWork and hands their results to the screen through
 * the LiveData fields. Each public method builds one flow. catch sits upstream of the other
 * operators, onStart and onCompletion wrap a loading state, and each result goes to a helper or
 * collector object that receives this view model. addToFriend calls getHomePageInfo after each
 * result, so the home data is requested again after a friend request.
 */
package kz.galraro.islam.viewmodels

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.zip
import kz.galraro.atirau.data.entities.remote.HomeWrapper
import kz.galraro.atirau.data.entities.remote.MatchMakerResponse
import kz.galraro.atirau.data.storage.utils.LocaleStorage
import kz.galraro.atirau.domain.repository.GameRepository
import kz.galraro.atirau.domain.repository.ServerSettingsRepository
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseViewModel
import kz.galraro.islam.utils.base.SharedViewModel
import kz.galraro.islam.utils.system.OnceMutableLiveData
import kz.galraro.islam.utils.system.ResourceManager

/**
 * resourceManager and sharedViewModel override the base class members and are also passed to the
 * BaseViewModel constructor. The two repositories and localeStorage are used only here.
 */
class GameInfoViewModel constructor(
    override val resourceManager: ResourceManager,
    override val sharedViewModel: SharedViewModel,
    private val gameRepository: GameRepository,
    private val settingsRepository: ServerSettingsRepository,
    val localeStorage: LocaleStorage
) : BaseViewModel(resourceManager, sharedViewModel) {

    val homePageInfoLD = MutableLiveData<HomeWrapper>()
    val liveGamesLD = MutableLiveData<MatchMakerResponse>()
    val onStartGameLD = OnceMutableLiveData<Unit>()
    val goHomeLD = OnceMutableLiveData<Unit>()
    val openRoundLD = OnceMutableLiveData<Int>()
    val gamePickedLD = OnceMutableLiveData<Int>()
    val updateListLD = OnceMutableLiveData<String>()
    val alarmedLD = MutableLiveData<Unit>()
    val showAqylGiftLD = OnceMutableLiveData<String>()

    var isWelcomePageShow = false

    /**
     * Errors are intercepted before LiveGamesCollector, so a failed request ends the flow without
     * reaching the collector.
     */
    fun getLiveGames() {
        doWork {
            gameRepository.getLiveGames()
                .catch { logLiveGamesError(it) }
                .collect(LiveGamesCollector(this@GameInfoViewModel))
        }
    }

    fun getHomePageInfo() {
        doWork {
            // zip waits for one value from each flow and combines them in pairs through
            // applyServerSettings. If one flow emits more values than the other, the extras are
            // dropped, and it completes when the shorter flow ends.
            gameRepository.getHomePageData()
                .zip(settingsRepository.getServerSettings()) { homePage, settings ->
                    applyServerSettings(homePage, settings)
                }
                .catch { logHomePageError(it) }
                .onEach { publishHomePageInfo(this@GameInfoViewModel, it) }
                .collect()
        }
    }

    fun startGame(opponentId: Int) {
        doWork {
            // onStart runs when collection begins, before the repository flow starts. Because
            // catch is upstream, a caught repository error completes the flow normally, so
            // onCompletion still runs.
            gameRepository.startGame(opponentId)
                .catch { startGameError(it) }
                .onStart { showStartGameProgress(this@GameInfoViewModel) }
                .onEach { setUpStartedGame(this@GameInfoViewModel, it) }
                .onCompletion { hideStartGameProgress(this@GameInfoViewModel) }
                .collect()
        }
    }

    fun addToFriend(userId: Int) {
        doWork {
            // The cause passed to hideAddToFriendLoading is null after a repository error, because
            // catch has already handled it. It is non-null only for errors thrown further down the
            // chain.
            gameRepository.addToFriend(userId)
                .catch { logAddToFriendError(it) }
                .onStart { showAddToFriendLoading(this@GameInfoViewModel) }
                .onEach {
                    finishAddToFriend(this@GameInfoViewModel, it)
                    // This launches a separate doWork for each emitted result. The reload runs
                    // independently of this flow's completion.
                    getHomePageInfo()
                }
                .onCompletion { hideAddToFriendLoading(this@GameInfoViewModel, it) }
                .collect()
        }
    }

    fun startRandomGame() {
        doWork {
            // catch sits before onCompletion, so the progress bar hides after both success and a
            // caught failure.
            gameRepository.startRandomGame()
                .catch { startRandomGameError(this@GameInfoViewModel, it) }
                .onStart { showStartRandomGameProgress(this@GameInfoViewModel) }
                .onEach { handleRandomGame(it) }
                .onCompletion { hideStartRandomGameProgress(it) }
                .collect()
        }
    }

    /**
     * With the defaults, non-matchmaking callers only need to pass opponentId.
     */
    fun checkGameIfExist(opponentId: Int, gameId: Int? = null, isMatchMaking: Boolean = false, currentUserId: Int? = null) {
        doWork {
            gameRepository.checkGameIfExist(opponentId)
                .catch { logCheckGameError(this@GameInfoViewModel, it) }
                .onStart { showCheckGameLoading(this@GameInfoViewModel) }
                .onEach {
                    // Matchmaking accepts the existing game by its ids unless it is already active
                    // or awaited; otherwise an active game opens, no game starts a new one against
                    // opponentId, and an awaited one is only reported.
                    checkGameResult(this@GameInfoViewModel, isMatchMaking, gameId, currentUserId, opponentId, it)
                }
                .onCompletion { hideCheckGameLoading(this@GameInfoViewModel, it) }
                .collect()
        }
    }

    /**
     * If either id is null, nothing is launched and no message is shown. isUpdateHomePage goes
     * only to AlarmedCollector.
     */
    fun makeAlarm(userId: Int?, gameId: Int?, isUpdateHomePage: Boolean = true) {
        userId?.let {
            gameId?.let {
                doWork {
                    gameRepository.makeAlarm(userId, gameId)
                        .catch { makeAlarmError(this@GameInfoViewModel, it) }
                        .collect(AlarmedCollector(isUpdateHomePage, this@GameInfoViewModel))
                }
            }
        }
    }

    /**
     * pick and gameStatus go unchanged to PickGameCollector along with the original nullable
     * gameId, so the collector can act on the response.
     */
    fun pickGame(pick: String, gameId: Int?, gameStatus: String = "") {
        doWork {
            // A null gameId is sent to the repository as 0, and an accepted pick posts it as 0
            // too.
            gameRepository.pickGame(pick, gameId ?: 0)
                .catch { pickGameError(it) }
                .collect(PickGameCollector(pick, this@GameInfoViewModel, gameId, gameStatus))
        }
    }

    fun pickGameMatchMaking(gameId: Int?, currentUserId: Int? = null) {
        gameId?.let {
            currentUserId?.let {
                doWork {
                    // The pick sent is always "accept".
                    gameRepository.pickGameMatchMaking("accept", gameId, currentUserId)
                        .catch { pickGameMatchMakingError(this@GameInfoViewModel, it) }
                        .collect(PickGameMatchMakingCollector(this@GameInfoViewModel, gameId))
                }
                // This is a non-local return out of the inline let blocks, so the toast below is
                // skipped once the work is launched. For example, gameId = 7 with currentUserId =
                // null skips the inner block and falls through to the toast.
                return
            }
        }
        showMessageToast(resourceManager.getString(R.string.something_went_wrong))
    }

    fun showAqylGiftText() {
        // The flag is set right after posting, so the text is posted at most once for as long as
        // localeStorage keeps the flag true.
        if (!localeStorage.isAqylGiftTextShow) {
            showAqylGiftLD.postValue(resourceManager.getString(R.string.aqyl_gift_text, "5"))
            localeStorage.setIsAqylGiftTextShow(true)
        }
    }
}
