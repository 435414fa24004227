/*
 * Declares reaction access: listing bought reactions grouped by category and sending a reaction
 * within a game round.
 */
package kz.galraro.atirau.domain.repository

import kotlinx.coroutines.flow.Flow
import kz.galraro.atirau.data.entities.common.CommonResponse
import kz.galraro.atirau.data.entities.remote.shop.BasketCategory

interface ReactionRepository {

    suspend fun getBoughtReactions(): Flow<List<BasketCategory>>

    /**
     * Yields the server's common response for the send.
     */
    suspend fun sendReaction(
        gameId: Int,
        round: Int,
        baskedId: Int,
        count: Int
    ): Flow<CommonResponse>

}
