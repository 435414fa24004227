/*
 * Wraps three paged remote calls in cold flows that call the service only when collected and emit
 * one list each.
 */
package kz.galraro.atirau.domain.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kz.galraro.atirau.data.entities.remote.User
import kz.galraro.atirau.data.remote.service.RemoteService

class RatingRepositoryImpl(val remoteService: RemoteService) : RatingRepository {
    override suspend fun getPublicRatings(page: Int): Flow<List<User>> = flow {
        // A null data field becomes an empty list, so collectors never receive null.
        emit(remoteService.getPublicRatings(page).data ?: emptyList())
    }

    override suspend fun getFriendsRatings(page: Int): Flow<List<User>> = flow {
        emit(remoteService.getFriendsRatings(page).data ?: emptyList())
    }

    override suspend fun getFriendsList(page: Int): Flow<List<User>> = flow{
        emit(remoteService.getFriendsList(page).data ?: emptyList())
    }
}
