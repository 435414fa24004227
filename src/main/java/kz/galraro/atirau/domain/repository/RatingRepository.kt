/*
 * Declares paged queries for public ratings, friends' ratings and the friends list, each emitting
 * users.
 */
package kz.galraro.atirau.domain.repository

import kotlinx.coroutines.flow.Flow
import kz.galraro.atirau.data.entities.remote.User

interface RatingRepository {
    suspend fun getPublicRatings(page: Int): Flow<List<User>>
    suspend fun getFriendsRatings(page: Int): Flow<List<User>>
    suspend fun getFriendsList(page: Int): Flow<List<User>>
}
