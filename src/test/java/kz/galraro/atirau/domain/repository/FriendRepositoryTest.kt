/*
 * Checks a friend request end to end. a asks b; b sees one pending request and a's id among the
 * invites, then accepts; afterwards a sees b as a friend, and accepting the same request again is
 * refused with 404.
 */
package kz.galraro.atirau.domain.repository

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FriendRepositoryTest : StubServerTest() {
    @Test
    fun requestThenAccept() {
        val (a, aId) = player("7001")
        val (b, bId) = player("7002")
        get { FriendRepositoryImpl(a).friendRequest(bId) }
        val bFriends = FriendRepositoryImpl(b)
        assertEquals(1, get { bFriends.getFriendsRequestCount() }.friendsCountAwait)
        assertEquals(listOf(aId), get { bFriends.getFriendsInvite(1) }?.map { it.id })
        get { bFriends.friendAccept(aId) }
        assertTrue(get { FriendRepositoryImpl(a).getUserById(bId) }.isFriend == true)
        refused(404) { bFriends.friendAccept(aId) }
    }
}
