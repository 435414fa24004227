/*
 * Wraps each friend-related remote service call in a cold flow that emits one value per
 * collection, so nothing is sent until a collector subscribes. Some methods emit only the
 * response's data field; the others emit the whole response.
 */
package kz.galraro.atirau.domain.repository

import kotlinx.coroutines.flow.flow
import kz.galraro.atirau.data.entities.remote.Contact
import kz.galraro.atirau.data.remote.service.RemoteService

class FriendRepositoryImpl(val remoteService: RemoteService) : FriendRepository {
    override suspend fun searchFriends(page: Int, search: String) = flow { emit(remoteService.searchFriends(page, search = search).data) }
    override suspend fun searchAll(page: Int, search: String) = flow { emit(remoteService.searchAll(page, search = search).data) }
    override suspend fun invite() = flow { emit(remoteService.invite()) }
    /**
     * The status argument is always "await"; only the page varies.
     */
    override suspend fun getFriendsInvite(page: Int) = flow { emit(remoteService.getFriendsInvite(page, "await").data) }
    override suspend fun friendRequest(friendId: Int) = flow { emit(remoteService.friendRequest(friendId)) }
    override suspend fun friendAccept(friendId: Int) = flow { emit(remoteService.friendAccept(friendId)) }
    override suspend fun friendReject(friendId: Int) = flow { emit(remoteService.friendReject(friendId)) }
    override suspend fun friendRemove(friendId: Int) = flow { emit(remoteService.friendRemove(friendId)) }
    override suspend fun getUserById(userId: Int) = flow { emit(remoteService.getUserById(userId)) }
    override suspend fun checkFriendsByPhone(page: Int, phones: List<Contact>) = flow {
        // linkedMapOf keeps insertion order, so two contacts give keys status, page, phones[0],
        // phones[1]. A null phone becomes an empty string, which keeps the indices contiguous.
        val query = linkedMapOf("status" to "exists", "page" to "$page").apply {
            phones.forEachIndexed { index, phone ->
                put("phones[$index]", phone.phone ?: "")
            }
        }
        val result = remoteService.checkFriendsByPhone(query)
        // Each returned user gets the name of the first contact whose phone string matches
        // exactly, or null. If data is null, nothing is labelled and null is emitted.
        result.data?.forEach { user -> user.contactName = phones.find { it.phone == user.phone }?.name }

        emit(result.data)
    }

    override suspend fun getFriendsRequestCount() = flow { emit(remoteService.getFriendRequestCount()) }
}
