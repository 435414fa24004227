/*
 * Loads one page of games for a status, stamps each game with the server deadline and time from
 * the settings flow, and posts non-empty results to the LiveData for that status. Paging state is
 * kept in paginator and currentStatus. getMainGames sets the status first; loadMainGamesNextPage
 * and resetMainGamesPagination then reuse it. An empty first page posts a no-data message instead
 * of games.
 */
package kz.galraro.islam.viewmodels

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.zip
import kz.galraro.atirau.data.entities.common.Paginator
import kz.galraro.atirau.data.entities.remote.Game
import kz.galraro.atirau.data.storage.utils.LocaleStorage
import kz.galraro.atirau.domain.repository.GameRepository
import kz.galraro.atirau.domain.repository.ServerSettingsRepository
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseViewModel
import kz.galraro.islam.utils.base.SharedViewModel
import kz.galraro.islam.utils.extensions.errorMessage
import kz.galraro.islam.utils.system.ResourceManager

class GamesViewModel(
    override val resourceManager: ResourceManager,
    override val sharedViewModel: SharedViewModel,
    private val gameRepository: GameRepository,
    private val settingsRepository: ServerSettingsRepository,
    val localeStorage: LocaleStorage

) : BaseViewModel(resourceManager, sharedViewModel) {
    val gameAwaitLD = MutableLiveData<Pair<Boolean, List<Game>>>()
    val gameActiveLD = MutableLiveData<Pair<Boolean, List<Game>>>()
    /**
     * The Int is the current user's id, or 0 when no user is stored.
     */
    val gameEndLD = MutableLiveData<Pair<Boolean, Pair<List<Game>, Int>>>()


    val noDataLD = MutableLiveData<String>()
    val paginator = Paginator()
    /**
     * Kept so the paging methods reload the status of the last request; it stays empty until
     * getMainGames runs.
     */
    var currentStatus = ""

    fun getMainGames(status: String, isClear: Boolean = false) {
        currentStatus = status
        showProgressBar(true)
        doWork {
            // zip pairs each emitted page with one settings emission, so a result arrives only
            // after both flows have emitted.
            gameRepository.getMainGamesShow(
                paginator.page,
                status
            ).zip(settingsRepository.getServerSettings()) { list, settings ->
                list.forEach {
                    it.serverDeadline = settings.deadline
                    it.serverTime = settings.time
                }
                list
            }
                .catch {
                    // On failure collect never runs, so the progress bar has to be hidden here;
                    // the page number is not rolled back.
                    showProgressBar(false)
                    it.printStackTrace()
                    it.errorMessage?.let { errorMessage -> showMessageToast(errorMessage) }
                }
                .collect {
                    // An empty page 1 means there is no data at all. An empty later page, such as
                    // page 3, only marks the last page and clears the message.
                    if (paginator.page == 1 && it.isEmpty()) {
                        noDataLD.postValue(resourceManager.getString(R.string.no_data))
                        paginator.isLastPage = true
                    } else {
                        noDataLD.postValue("")
                        if (it.isNotEmpty()) {
                            // Any status other than these three posts nothing.
                            when (status) {
                                "await" -> gameAwaitLD.postValue(Pair(isClear, it))
                                "end" -> {
                                    val userId = localeStorage.user?.id ?: 0
                                    gameEndLD.postValue(Pair(isClear, Pair(it, userId)))
                                }
                                "active" -> gameActiveLD.postValue(Pair(isClear, it))

                            }
                        } else {
                            paginator.isLastPage = true
                        }
                    }
                    showProgressBar(false)
                }
        }
    }


    fun loadMainGamesNextPage() {
        if (!paginator.isLastPage) {
            paginator.page++
            getMainGames(currentStatus)
        }
    }

    fun resetMainGamesPagination() {
        paginator.isLastPage = false
        paginator.page = 1
        // Passes isClear as true, so observers receive a fresh first page rather than an appended
        // one.
        getMainGames(currentStatus, true)
    }

}
