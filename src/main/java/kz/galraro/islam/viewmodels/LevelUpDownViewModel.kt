/*
 * Loads the user's profile and turns its point total into a level title and a list of rangs for
 * the screen. Construction starts the profile load at once. Each profile emitted by the repository
 * posts the user, a title from getTitle, and a rang list from initRang to LiveData fields the
 * screen observes. Errors from the profile flow are printed and shown as a message instead of
 * reaching the collector.
 */
package kz.galraro.islam.viewmodels

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kz.galraro.atirau.data.entities.remote.Rang
import kz.galraro.atirau.data.entities.remote.User
import kz.galraro.atirau.domain.repository.AuthRepository
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseViewModel
import kz.galraro.islam.utils.base.SharedViewModel
import kz.galraro.islam.utils.extensions.errorMessage
import kz.galraro.islam.utils.helpers.GameStateHelper
import kz.galraro.islam.utils.helpers.getRangList
import kz.galraro.islam.utils.system.ResourceManager

class LevelUpDownViewModel(
    override val resourceManager: ResourceManager,
    override val sharedViewModel: SharedViewModel,
    private val authRepository: AuthRepository
) : BaseViewModel(resourceManager, sharedViewModel) {

    val rangLD = MutableLiveData<List<Rang>>()
    val titleLD = MutableLiveData<String>()
    val profileLD = MutableLiveData<User>()
    /**
     * Emits only when initRang ends with no rangs left, meaning no rang lies above the user's last
     * current one.
     */
    val showTopLevelLD = MutableLiveData<Unit>()

    init {
        // Runs in init, so observers may get data without calling getProfile themselves.
        getProfile()
    }

    fun getProfile() {
        doWork {
            authRepository.getProfile()
                .catch { t ->
                    t.printStackTrace()
                    // Errors without an errorMessage are only printed, not shown.
                    t.errorMessage?.let {
                        showMessageError(it)
                    }
                }
                .collect {
                    profileLD.postValue(it)
                    // A null profile or point is treated as 0 by getTitle, so it gets the welcome
                    // title.
                    titleLD.postValue(getTitle(it?.point))
                    initRang(it?.point, it?.gender, GameStateHelper.IS_PREMIUM)
                }
        }
    }

    // Marks the rang after the last "current" one as current and drops the rangs before it
    fun initRang(point: Int?, gender: String?, isPremium: Boolean?) {
        // Stays -1 when no rang is "current"; otherwise it ends as the index just after the last
        // "current" rang.
        var currentIndex = -1
        val rangList: MutableList<Rang> = getRangList(point, gender, isPremium, resourceManager)
        rangList.forEachIndexed { index, rang ->
            if (rang.currentState == "current") {
                currentIndex = index + 1
            }
        }
        // Example with five rangs: if the last "current" one is at index 2, index 3 is marked and
        // three rangs are removed, so the new current rang comes first. If it is at index 4,
        // nothing is marked and all five are removed.
        if (rangList.size > currentIndex) {
            if (currentIndex == -1) {
                rangList[0].currentState = "current"
            } else {
                rangList[currentIndex].currentState = "current"
            }
        }
        if (currentIndex != -1) {
            for (i in 0 until currentIndex) {
                if (rangList.isNotEmpty()) {
                    rangList.removeAt(0)
                }
            }
        }
        if (rangList.isEmpty()) {
            showTopLevelLD.postValue(Unit)
        }
        rangLD.postValue(rangList)
    }

    fun getTitle(point: Int?): String {
        // Example: 75000 points falls in 50000..199999 and gives the student title, while anything
        // under 3000 gives the welcome text.
        val p = point ?: 0
        return when {
            p in 3000..49999 -> {
                resourceManager.getString(
                    R.string.you_in_level,
                    resourceManager.getString(R.string.rang_schoolboy)
                )
            }
            p in 50000..199999 -> {
                resourceManager.getString(
                    R.string.you_in_level,
                    resourceManager.getString(R.string.rang_student)
                )
            }
            p in 200000..499999 -> {
                resourceManager.getString(R.string.you_in_level, resourceManager.getString(R.string.rang_master))
            }
            p in 500000..999999 -> {
                resourceManager.getString(R.string.you_in_level, resourceManager.getString(R.string.rang_doctor))
            }
            p >= 1000000 -> {
                resourceManager.getString(R.string.you_in_level, resourceManager.getString(R.string.rang_professor))
            }
            else -> resourceManager.getString(R.string.welcome_to_game)
        }
    }
}
