/*
 * Tests the friends and rating view models against the stub server. Friend search pages through 22
 * matching accounts until it reaches the last page. A friend request updates the row and reaches
 * the invited user. The friends list and search each ask for page 1 and page 2 even when called
 * back to back. An accepted invite empties the invites and makes the two users friends. The rating
 * page places a user ranked outside the top 20 at index 9.
 */
package kz.galraro.islam.viewmodels

import kz.galraro.atirau.data.entities.remote.User
import kz.galraro.atirau.domain.repository.FriendRepositoryImpl
import kz.galraro.islam.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.concurrent.thread

class SocialViewModelsTest : VmTest() {

    @Test
    fun friendSearchPagesToTheEndAndSendsARequest() {
        // 22 accounts, phones 7710 to 7731, all match the search "77".
        val found = (10..31).map { account("77$it") }
        use(account("7001"))
        val vm = vm<FriendsViewModel>()
        vm.searchFriends(true, "77")
        val first = vm.friendsLD.await()
        // The first page holds 20 users and its flag is true.
        assertEquals(true to 20, first.first to first.second.size)
        vm.loadNextPage()
        // The second page holds the remaining 2, with the flag false.
        assertEquals(2, vm.friendsLD.await { !it.first }.second.size)
        vm.loadNextPage()
        vm.friendsLD.await { it.second.isEmpty() }
        assertTrue(vm.paginator.isLastPage)
        vm.loadNextPage()
        // Once the last page is reached, a further loadNextPage does not move the page past 3.
        assertEquals(3, vm.paginator.page)

        val user = first.second[4]
        vm.friendRequest(user, 4)
        // The row's position comes back for the adapter, and the user object is marked as a friend
        // in place.
        assertEquals(4, vm.notifyDataChangedLD.await())
        assertTrue(user.isFriend == true)
        val invited = found.single { it.user?.id == user.id }
        assertEquals(1, get { FriendRepositoryImpl(service(invited)).getFriendsRequestCount() }.friendsCountAwait)
    }

    @Test
    fun eachFriendsListAndSearchRequestAsksForItsOwnPage() {
        val me = use(account("7001"))
        val vm = vm<FriendsViewModel>()
        // Asked for one after another before any request goes out, as a reset and a bottom row can be
        thread {
            vm.resetFriendsPagination(me.user!!.id!!)
            vm.loadFriendsNextPage(me.user!!.id!!)
            vm.searchFriends(true, "77")
            vm.loadNextPage()
        }.join()
        // Requested paths under /api/main/ are sorted, so the check does not depend on the order
        // the requests arrived in.
        val asked = { logged.filter { it.startsWith("GET /api/main/") }.map { it.substringAfter("/api/main/").substringBefore(" ") }.sorted() }
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s, idling the main looper, until four requests are logged.
        while (asked().size < 4 && System.currentTimeMillis() < end) idle().also { Thread.sleep(5) }
        assertEquals(listOf("friends/list?page=1", "friends/list?page=2", "search/all?page=1&search=77", "search/all?page=2&search=77"), asked())
    }

    @Test
    fun anAcceptedInviteLeavesTheInvitesEmptyAndMakesFriends() {
        val a = account("7001")
        val b = use(account("7002"))
        get { FriendRepositoryImpl(service(a)).friendRequest(b.user!!.id!!) }
        val vm = vm<FriendsViewModel>()
        vm.friendAccept(a.user!!.id!!)
        vm.sendUpdateBroadcastLD.await()
        // After the accept, the invites list comes back empty with the flag true, and the
        // no-invites text is shown.
        assertEquals(true to emptyList<User>(), vm.friendsListLD.await())
        assertEquals(text(R.string.no_data_friends_invite), vm.noDataLD.value)
        assertTrue(get { FriendRepositoryImpl(service(a)).getUserById(b.user!!.id!!) }.isFriend == true)
    }

    @Test
    fun publicRatingShowsAUserBelowTheTop20AtIndex9() {
        val accounts = (0 until 25).map { account("${7100 + it}") }
        use(accounts.last()) // everyone has the sign-up points: ranked by sign-up, the last at 25
        val vm = vm<RatingViewModel>()
        vm.getTotalRatings(1)
        val page = vm.totalRatingLD.await()
        // The page holds the top 20 plus the current user, 21 entries.
        assertEquals(21, page.size)
        assertEquals(accounts.last().user!!.id, page[9].id)
        assertTrue(page[9].isCurrentUser)
        // With the current user removed, the top 20 remain in sign-up order.
        assertEquals(accounts.take(20).map { it.user!!.id }, (page - page[9]).map { it.id })
        // One of the top 20 is not added again
        use(accounts[19])
        val top = vm<RatingViewModel>()
        top.getTotalRatings(1)
        // A user already in the top 20 gets no extra entry, so the page stays at 20.
        assertEquals(accounts.take(20).map { it.user!!.id }, top.totalRatingLD.await().map { it.id })
    }
}
