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

    fun getLiveGames() {
        doWork {
            // Failures are only printed, and liveGamesLD keeps its last value.
            gameRepository.getLiveGames()
                .catch { it.printStackTrace() }
                .collect { liveGamesLD.postValue(it) }
        }
    }

    fun getHomePageInfo() {
        doWork {
            gameRepository.getHomePageData()
                .zip(settingsRepository.getServerSettings()) { homePage, settings ->
                    HomeWrapper(homePage, settings)
                }
                .catch { it.printStackTrace() }
                .onEach { homePageInfoLD.postValue(it) }
                .collect()
        }
    }

    fun startGame(opponentId: Int) {
        doWork {
            gameRepository.startGame(opponentId)
                .catch { it.printStackTrace() }
                .onStart { showLoading() }
                .onEach { onStartGameLD.postValue(Unit) }
                .onCompletion { hideLoading() }
                .collect()
        }
    }

    fun addToFriend(userId: Int) {
        doWork {
            gameRepository.addToFriend(userId)
                .catch { it.printStackTrace() }
                .onStart { showLoading() }
                .onEach { getHomePageInfo() }
                .onCompletion { hideLoading() }
                .collect()
        }
    }

    fun startRandomGame() {
        doWork {
            // catch sits before onCompletion, so hideLoading runs after both success and a caught
            // failure.
            gameRepository.startRandomGame()
                .catch { showMessageToast(it.message ?: resourceManager.getString(R.string.something_went_wrong)) }
                .onStart { showLoading() }
                .onEach { onStartGameLD.postValue(Unit) }
                .onCompletion { hideLoading() }
                .collect()
        }
    }

    fun checkGameIfExist(opponentId: Int, gameId: Int? = null, isMatchMaking: Boolean = false, currentUserId: Int? = null) {
        doWork {
            gameRepository.checkGameIfExist(opponentId)
                .catch { showMessageToast(it.message ?: resourceManager.getString(R.string.something_went_wrong)) }
                .onStart { showLoading() }
                .onEach {
                    // Matchmaking accepts the existing game by its ids; otherwise a new game
                    // against opponentId is started.
                    if (isMatchMaking) pickGameMatchMaking(gameId, currentUserId) else startGame(opponentId)
                }
                .onCompletion { hideLoading() }
                .collect()
        }
    }

    fun makeAlarm(userId: Int?, gameId: Int?, isUpdateHomePage: Boolean = true) {
        // Nothing is sent when either id is null.
        userId?.let {
            gameId?.let {
                doWork {
                    gameRepository.makeAlarm(userId, gameId)
                        .catch { showMessageToast(it.message ?: resourceManager.getString(R.string.something_went_wrong)) }
                        .collect {
                            alarmedLD.postValue(Unit)
                            if (isUpdateHomePage) getHomePageInfo()
                        }
                }
            }
        }
    }

    fun pickGame(pick: String, gameId: Int?, gameStatus: String = "") {
        doWork {
            // A null gameId is sent to the repository as 0, but the posted events still carry the
            // original, possibly null, gameId.
            gameRepository.pickGame(pick, gameId ?: 0)
                .catch { it.printStackTrace() }
                .collect {
                    // Only "accept" opens the round; any other pick is reported through
                    // gamePickedLD. updateListLD receives gameStatus, empty by default.
                    if (pick == "accept") openRoundLD.postValue(gameId) else gamePickedLD.postValue(gameId)
                    updateListLD.postValue(gameStatus)
                }
        }
    }

    fun pickGameMatchMaking(gameId: Int?, currentUserId: Int? = null) {
        gameId?.let {
            currentUserId?.let {
                doWork {
                    gameRepository.pickGameMatchMaking("accept", gameId, currentUserId)
                        .catch { showMessageToast(it.message ?: resourceManager.getString(R.string.something_went_wrong)) }
                        .collect { openRoundLD.postValue(gameId) }
                }
                // This return leaves pickGameMatchMaking, so the toast below appears only when
                // gameId or currentUserId is null.
                return
            }
        }
        showMessageToast(resourceManager.getString(R.string.something_went_wrong))
    }

    fun showAqylGiftText() {
        // The gift text is shown once; the stored flag blocks later calls.
        if (!localeStorage.isAqylGiftTextShow()) {
            showAqylGiftLD.postValue(resourceManager.getString(R.string.aqyl_gift_text, "5"))
            localeStorage.setIsAqylGiftTextShow(true)
        }
    }
}
