package kz.galraro.islam.viewmodels

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kz.galraro.atirau.data.entities.common.Paginator
import kz.galraro.atirau.data.entities.remote.Rang
import kz.galraro.atirau.data.entities.remote.User
import kz.galraro.atirau.domain.repository.FriendRepository
import kz.galraro.atirau.domain.repository.RatingRepository
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseViewModel
import kz.galraro.islam.utils.base.SharedViewModel
import kz.galraro.islam.utils.helpers.getRangList
import kz.galraro.islam.utils.system.OnceMutableLiveData
import kz.galraro.islam.utils.system.ResourceManager

class FriendsViewModel(
    override val resourceManager: ResourceManager,
    override val sharedViewModel: SharedViewModel,
    private val friendRepository: FriendRepository,
    private val ratingRepository: RatingRepository
) : BaseViewModel(resourceManager, sharedViewModel) {

    val friendsLD = OnceMutableLiveData<Pair<Boolean, List<User>>>()
    val inviteLD = OnceMutableLiveData<Pair<String, String>>()
    val friendsListLD = MutableLiveData<Pair<Boolean, List<User>>>()
    val noDataLD = MutableLiveData<String>()
    val sendUpdateBroadcastLD = OnceMutableLiveData<Unit>()
    val notifyDataChangedLD = MutableLiveData<Int>()
    val userLD = MutableLiveData<User>()
    val rangLD = MutableLiveData<List<Rang>>()
    val friendRequestLD = MutableLiveData<Unit>()
    val friendRemovedLD = MutableLiveData<Unit>()
    val friendsAwaitCountLD = MutableLiveData<Int>()
    /**
     * One paginator is shared by search, invites and friends lists, so starting one list without
     * resetting it carries over the page and last-page flag of another.
     */
    val paginator = Paginator()

    fun searchFriends(isClear: Boolean, search: String?) {
        // Reset data
        if (isClear) {
            // The reset runs before the empty-query check, so clearing with an empty query still
            // rewinds paging.
            paginator.page = 1
            paginator.isLastPage = false
        }

        // Nothing to search for
        if (search.isNullOrEmpty()) {
            // An empty query posts an empty list without a request and leaves the previous
            // paginator.search in place.
            friendsLD.postValue(Pair(isClear, listOf()))
            return
        }

        paginator.search = search
        doWork {
            friendRepository.searchAll(paginator.page, paginator.search)
                .catch { }
                .onStart { loaderLD.postValue(Unit) }
                .onEach { response ->
                    when {
                        response.code() == 200 -> {
                            var data: List<User>
                            response.body()?.let { body ->
                                data = if (body.data.isNullOrEmpty()) listOf() else body.data
                                // An empty page is the only end signal: after the final full page,
                                // one more request is made before further paging stops.
                                paginator.isLastPage = data.isEmpty()
                            } ?: run { data = listOf() }
                            friendsLD.postValue(Pair(isClear, data))
                        }
                        response.code() >= 422 -> errorTextLD.postValue(getErrorServerMessage(response))
                        else -> errorTextLD.postValue(getErrorServerMessage(response))
                    }
                }
                .onCompletion { hideLoader.call() }
                .collect()
        }
    }

    fun loadNextPage() {
        if (!paginator.isLastPage) {
            // The page is advanced before the request, so a failed load still leaves the counter
            // moved on.
            paginator.page++
            searchFriends(false, paginator.search)
        }
    }

    fun invite(shareType: String) {
        doWork {
            friendRepository.invite()
                .catch { }
                .onStart { loaderLD.postValue(Unit) }
                .onCompletion { hideLoader.call() }
                .collect { invite ->
                    inviteLD.postValue(Pair(shareType, invite.inviteCode ?: ""))
                }
        }
    }

    /**
     * With isClear false, results are appended and an empty result never shows the "no data" text.
     */
    fun getFriendsInvites(isClear: Boolean = false) {
        doWork {
            friendRepository.getFriendsInvite(paginator.page)
                .catch {
                    // This flow has no onStart loader, but the loader is still hidden here in case
                    // another call showed it.
                    hideLoader.call()
                    errorNoConnectLD.postValue(Unit)
                }
                .collect { response ->
                    var result: List<User>
                    when {
                        response.code() == 200 -> {
                            response.body()?.let {
                                result = if (it.data.isNullOrEmpty()) listOf() else it.data
                                paginator.isLastPage = result.isEmpty()
                                // The broadcast fires only when a body was received, even if its
                                // data list is empty.
                                sendUpdateBroadcastLD.postValue(Unit)
                            } ?: run { result = listOf() }
                            if (result.isEmpty() && isClear) {
                                noDataLD.postValue(resourceManager.getString(R.string.invite_link_empty))
                            } else {
                                friendsListLD.postValue(Pair(isClear, result))
                            }
                        }
                        response.code() >= 422 -> errorTextLD.postValue(getErrorServerMessage(response))
                        else -> errorTextLD.postValue(getErrorServerMessage(response))
                    }
                }
        }
    }

    fun loadFriendsInvitesNextPage() {
        if (!paginator.isLastPage) {
            paginator.page++
            getFriendsInvites(false)
        }
    }

    fun resetFriendsInvitePagination() {
        paginator.isLastPage = false
        paginator.page = 1
        getFriendsInvites(true)
    }

    fun getFriends(isClear: Boolean = false, currentUserId: Int) {
        doWork {
            ratingRepository.getFriendsList(page = paginator.page)
                .catch { error ->
                    if (error is Exception) {
                        hideLoader.call()
                        errorNoConnectLD.postValue(Unit)
                    }
                }
                .onStart { loaderLD.postValue(Unit) }
                .onEach { response ->
                    when {
                        response.code() == 200 -> {
                            var data: List<User>
                            response.body()?.let { body ->
                                data = if (body.data.isNullOrEmpty()) listOf() else body.data
                                paginator.isLastPage = data.isEmpty()
                                rangLD.postValue(getRangList(body.points, body.gender, body.isPremium, resourceManager))
                            } ?: run { data = listOf() }
                            // The "no data" text is shown only for an empty first page; an empty
                            // later page just appends nothing.
                            if (data.isEmpty() && isClear) {
                                noDataLD.postValue(resourceManager.getString(R.string.invite_link_empty))
                                // Zero is posted here only to signal a refresh on the empty first
                                // page; it is not a row taken from the list.
                                notifyDataChangedLD.postValue(0)
                            } else {
                                // The current user is not shown among the friends
                                friendsListLD.postValue(Pair(isClear, data.filter { it.id != currentUserId }))
                            }
                        }
                        response.code() >= 422 -> errorTextLD.postValue(getErrorServerMessage(response))
                        else -> errorTextLD.postValue(getErrorServerMessage(response))
                    }
                }
                .onCompletion {
                    // This also runs when the request failed, because the upstream catch completes
                    // the flow normally.
                    getFriendsAwaitCount()
                    hideLoader.call()
                }
                .collect()
        }
    }

    fun loadFriendsNextPage(currentUserId: Int) {
        if (!paginator.isLastPage) {
            paginator.page++
            getFriends(false, currentUserId)
        }
    }

    fun resetFriendsPagination(currentUserId: Int) {
        paginator.isLastPage = false
        paginator.page = 1
        getFriends(true, currentUserId)
    }

    fun friendRequest(
        user: User,
        position: Int
    ) {
        doWork {
            // A missing id is sent as 0.
            friendRepository.friendRequest(user.id ?: 0)
                .catch { error ->
                    if (error is Exception) errorNoConnectLD.postValue(Unit)
                }
                .collect {
                    // The row object is changed in place, so the adapter shows the new state once
                    // the position is notified.
                    user.isFriend = "request"
                    friendRequestLD.postValue(Unit)
                    notifyDataChangedLD.postValue(position)
                }
        }
    }

    fun friendAccept(friendId: Int) {
        doWork {
            friendRepository.friendAccept(friendId)
                .catch { error ->
                    if (error is Exception) errorNoConnectLD.postValue(Unit)
                }
                .collect {
                    // Accepting removes the request from the list, so the invites are reloaded
                    // from page 1 instead of patched.
                    resetFriendsInvitePagination()
                }
        }
    }

    fun friendReject(friendId: Int) {
        doWork {
            friendRepository.friendReject(friendId)
                .catch { error ->
                    if (error is Exception) errorNoConnectLD.postValue(Unit)
                }
                .collect {
                    resetFriendsInvitePagination()
                }
        }
    }

    fun friendRemove(friendId: Int, currentUserId: Int) {
        doWork {
            friendRepository.friendRemove(friendId)
                .catch { error ->
                    if (error is Exception) errorNoConnectLD.postValue(Unit)
                }
                .collect {
                    friendRemovedLD.postValue(Unit)
                    // The friends list is reloaded from page 1 so the removed entry and later
                    // pages stay consistent.
                    resetFriendsPagination(currentUserId)
                }
        }
    }

    fun getUserById(userId: Int) {
        doWork {
            friendRepository.getUserById(userId)
                .catch { error ->
                    if (error is Exception) {
                        hideLoader.call()
                        errorNoConnectLD.postValue(Unit)
                    }
                }
                .onStart { loaderLD.postValue(Unit) }
                .onCompletion { hideLoader.call() }
                .collect { user ->
                    userLD.postValue(user)
                }
        }
    }

    /**
     * This sets the ranks from values already on hand, without a request; getFriends refreshes
     * them from each response.
     */
    fun initRang(point: Int?, gender: String?, isPremium: Boolean?) {
        rangLD.postValue(getRangList(point, gender, isPremium, resourceManager))
    }

    fun getFriendsAwaitCount() {
        doWork {
            friendRepository.getFriendsRequestCount()
                .catch { }.collect { response ->
                    friendsAwaitCountLD.postValue(response.count)
                }
        }
    }
}
