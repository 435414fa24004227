/*
 * Implements reaction access as cold flows over the remote service, patching the bought list
 * before it is emitted and passing the send response through unchanged.
 */
package kz.galraro.atirau.domain.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kz.galraro.atirau.data.entities.common.CommonResponse
import kz.galraro.atirau.data.entities.remote.shop.BasketCategory
import kz.galraro.atirau.data.remote.service.RemoteService

class ReactionRepositoryImpl(val remoteService: RemoteService) : ReactionRepository {
    override suspend fun getBoughtReactions(): Flow<List<BasketCategory>> = flow {
        val list = remoteService.getBoughtReactions()
        // Copies each product's catId into productCatId; products with a null catId keep their
        // existing productCatId, and null product lists or products are skipped.
        list.forEach { basketCategory ->
            basketCategory.products?.forEach { basket ->
                if(basket.product?.catId != null)
                    basket.product?.productCatId = basket.product?.catId
            }
        }
        emit(list)
    }

    override suspend fun sendReaction(
        gameId: Int,
        round: Int,
        baskedId: Int,
        count: Int
    ): Flow<CommonResponse> = flow {
        // Nothing is caught here, so a failing service call surfaces as an exception to the
        // collector.
        remoteService.sendReaction(
            gameId,
            round,
            baskedId,
            count
        ).let {
            emit(it)
        }
    }
}
