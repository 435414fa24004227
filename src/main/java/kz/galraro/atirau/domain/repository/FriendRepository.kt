/*
 * Declares the friend operations. They cover paged friend and global search, invites, sending and
 * answering friend requests, fetching a user by id, matching phone book contacts, and the pending
 * request count. Paged lists come back nullable, so an empty or missing page must be handled by
 * the collector.
 */
package kz.galraro.atirau.domain.repository

import kotlinx.coroutines.flow.Flow
import kz.galraro.atirau.data.entities.common.CommonResponse
import kz.galraro.atirau.data.entities.remote.Contact
import kz.galraro.atirau.data.entities.remote.FriendsRequestCountResponse
import kz.galraro.atirau.data.entities.remote.Invite
import kz.galraro.atirau.data.entities.remote.User

interface FriendRepository {
    /**
     * searchFriends and searchAll take the same page and search text.
     */
    suspend fun searchFriends(page: Int, search: String): Flow<List<User>?>
    suspend fun searchAll(page: Int, search: String): Flow<List<User>?>
    suspend fun invite(): Flow<Invite>
    suspend fun getFriendsInvite(page: Int): Flow<List<User>?>
    /**
     * These four all take the other user's id and return a plain CommonResponse.
     */
    suspend fun friendRequest(friendId: Int): Flow<CommonResponse>
    suspend fun friendAccept(friendId: Int): Flow<CommonResponse>
    suspend fun friendReject(friendId: Int): Flow<CommonResponse>
    suspend fun friendRemove(friendId: Int): Flow<CommonResponse>
    suspend fun getUserById(userId: Int): Flow<User>
    /**
     * The contacts go as one list, and page selects which slice of the matched users comes back.
     */
    suspend fun checkFriendsByPhone(page: Int, phones: List<Contact>): Flow<List<User>?>
    suspend fun getFriendsRequestCount(): Flow<FriendsRequestCountResponse>
}
