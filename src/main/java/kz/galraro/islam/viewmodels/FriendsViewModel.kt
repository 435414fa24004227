/*
 * Backs the friends screens by running friend search, contact matching, invites, friend lists,
 * friend requests and user lookups as repository flows inside doWork, and publishing the results
 * through the LiveData fields below. The flow steps are handed to handler and collector objects
 * built with this view model, and those objects post to its fields. One Paginator serves search,
 * contact matching, invites and the friends list, so its page, last-page flag and search text
 * carry over between them. Only an isClear search or a reset method sets them back. Next-page
 * methods raise the page only while isLastPage is false.
 */
package kz.galraro.islam.viewmodels

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kz.galraro.atirau.data.entities.common.Paginator
import kz.galraro.atirau.data.entities.remote.Rang
import kz.galraro.atirau.data.entities.remote.Contact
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
     * Shared by every paged request here, so paging one list moves the page number the others will
     * use.
     */
    val paginator = Paginator()

    fun searchFriends(isClear: Boolean, search: String?) {
        // Reset data
        if (isClear) {
            // With isClear the page goes back to 1, so a new term never starts on a later page of
            // the old one.
            paginator.page = 1
            paginator.isLastPage = false
        }

        // Nothing to search for
        if (search.isNullOrEmpty()) {
            // No request goes out, but an empty list is still posted with isClear.
            // paginator.search keeps the previous term, so a later loadNextPage pages that term.
            friendsLD.postValue(Pair(isClear, listOf()))
            return
        }

        // Kept so loadNextPage can repeat the same term.
        paginator.search = search
        // The page asked for now, not the one the paginator holds when the request goes out
        val page = paginator.page
        doWork {
            friendRepository.searchAll(page, search)
                .catch { e ->
                    SearchFriendsErrorHandler().invoke(this, e)
                    // Both error handlers run on the same error, in this order.
                    FriendsSearchErrorHandler(this@FriendsViewModel).invoke(this, e)
                }
                .onStart { SearchFriendsStartHandler(this@FriendsViewModel).invoke(this) }
                .onCompletion { showProgressBar(false) }
                .collect { friends -> FriendsSearchCollector(isClear, this@FriendsViewModel).invoke(friends) }
        }
    }

    /**
     * The users among the phone's contacts, a page at a time, as ContactsFragment pages them.
     */
    fun checkFriendsByPhone(isClear: Boolean, contacts: List<Contact>) {
        doWork {
            // The page comes from the shared paginator and is not reset here, so isClear alone
            // does not bring back page 1.
            friendRepository.checkFriendsByPhone(paginator.page, contacts)
                .catch { e -> FriendsSearchErrorHandler(this@FriendsViewModel).invoke(this, e) }
                .onStart { SearchFriendsStartHandler(this@FriendsViewModel).invoke(this) }
                .onCompletion { showProgressBar(false) }
                .collect { friends -> FriendsSearchCollector(isClear, this@FriendsViewModel).invoke(friends) }
        }
    }

    fun loadNextPage() {
        if (!paginator.isLastPage) {
            // The page is raised before the request. Page 1 becomes 2, and page 2 of the stored
            // term is requested with isClear false.
            paginator.page++
            searchFriends(false, paginator.search)
        }
    }

    fun invite(shareType: String) {
        doWork {
            // shareType goes only to the collector, not to the repository call.
            friendRepository.invite()
                .catch { e -> InviteErrorHandler().invoke(this, e) }
                .onStart { InviteStartHandler(this@FriendsViewModel).invoke(this) }
                .onCompletion { e -> InviteFinishHandler(this@FriendsViewModel).invoke(this, e) }
                .collect(InviteCollector(this@FriendsViewModel, shareType))
        }
    }

    fun getFriendsInvites(isClear: Boolean = false) {
        doWork {
            friendRepository.getFriendsInvite(paginator.page)
                .catch { e ->
                    showProgressBar(false)
                    // The progress bar is hidden before the error handler runs, because this chain
                    // has no onCompletion to hide it.
                    FriendsInvitesErrorHandler(this@FriendsViewModel).invoke(this, e)
                }
                .onEach { result ->
                    if (result != null) sendUpdateBroadcastLD.postValue(Unit)
                }
                .collect(FriendsInvitesCollector(this@FriendsViewModel, isClear))
        }
    }

    fun loadFriendsInvitesNextPage() {
        if (!paginator.isLastPage) {
            // Raises the page before getFriendsInvites reads it.
            paginator.page++
            getFriendsInvites(false)
        }
    }

    fun resetFriendsInvitePagination() {
        paginator.isLastPage = false
        paginator.page = 1
        // The page is set back to 1 before the call, and isClear true makes the collector replace
        // the list, not append to it.
        getFriendsInvites(true)
    }

    fun getFriends(isClear: Boolean = false, currentUserId: Int) {
        // Taken before doWork, so a page change made after this call does not alter the page
        // requested.
        val page = paginator.page
        doWork {
            ratingRepository.getFriendsList(page = page)
                .catch(FriendsLoadErrorHandler(this@FriendsViewModel))
                .onStart(FriendsStartHandler(this@FriendsViewModel))
                .onEach(FriendsListHandler(this@FriendsViewModel, isClear, currentUserId))
                .onCompletion { error ->
                    getFriendsAwaitCount()
                    FriendsFinishHandler(this@FriendsViewModel).invoke(this, error)
                }
                .collect()
        }
    }

    fun loadFriendsNextPage(currentUserId: Int) {
        if (!paginator.isLastPage) {
            // Page 2 becomes 3 here, and getFriends then captures 3.
            paginator.page++
            getFriends(false, currentUserId)
        }
    }

    fun resetFriendsPagination(currentUserId: Int) {
        paginator.isLastPage = false
        // Resetting first matters, because getFriends captures the page as soon as it is called.
        paginator.page = 1
        getFriends(true, currentUserId)
    }

    fun friendRequest(
        user: User,
        position: Int
    ) {
        doWork {
            // A user with no id is sent as 0.
            friendRepository.friendRequest(user.id ?: 0)
                .catch(FriendRequestErrorHandler(this@FriendsViewModel))
                .collect(FriendRequestCollector(this@FriendsViewModel, user, position))
        }
    }

    fun friendAccept(friendId: Int) {
        doWork {
            friendRepository.friendAccept(friendId)
                .catch(FriendAcceptErrorHandler(this@FriendsViewModel))
                .collect(FriendAcceptCollector(this@FriendsViewModel))
        }
    }

    fun friendReject(friendId: Int) {
        doWork {
            friendRepository.friendReject(friendId)
                .catch(FriendRejectErrorHandler(this@FriendsViewModel))
                .collect(FriendRejectCollector(this@FriendsViewModel))
        }
    }

    fun friendRemove(friendId: Int, currentUserId: Int) {
        doWork {
            friendRepository.friendRemove(friendId)
                .catch(FriendRemoveErrorHandler(this@FriendsViewModel))
                .collect {
                    // Posted for each emitted result, before the collector handles that same
                    // value.
                    friendRemovedLD.postValue(Unit)
                    FriendRemoveCollector(this@FriendsViewModel, currentUserId).emit(it)
                }
        }
    }

    fun getUserById(userId: Int) {
        doWork {
            friendRepository.getUserById(userId)
                .catch { error -> UserByIdErrorHandler(this@FriendsViewModel).invoke(this, error) }
                .onStart { UserByIdStartHandler(this@FriendsViewModel).invoke(this) }
                .onCompletion { error -> UserByIdFinishHandler(this@FriendsViewModel).invoke(this, error) }
                .collect(UserCollector(this@FriendsViewModel))
        }
    }

    /**
     * This sets the ranks from values already on hand, without a request.
     */
    fun initRang(point: Int?, gender: String?, isPremium: Boolean?) {
        // Null arguments go to getRangList unchanged, and the result is posted with no flow or
        // progress handling.
        rangLD.postValue(getRangList(point, gender, isPremium, resourceManager))
    }

    fun getFriendsAwaitCount() {
        doWork {
            // Used on its own and after each friends load in getFriends.
            friendRepository.getFriendsRequestCount()
                .catch(FriendsAwaitCountErrorHandler()).collect(FriendsAwaitCountCollector(this@FriendsViewModel))
        }
    }
}
