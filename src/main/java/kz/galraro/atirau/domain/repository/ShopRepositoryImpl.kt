/*
 * Wraps each shop call to RemoteService in a cold flow, so the request runs only when the flow is
 * collected, and runs again on every collection. Each flow emits one value, and an exception from
 * the service reaches the collector.
 */
package kz.galraro.atirau.domain.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kz.galraro.atirau.data.entities.common.CommonResponse
import kz.galraro.atirau.data.entities.remote.shop.ProductCategory
import kz.galraro.atirau.data.entities.remote.shop.ProductResponse
import kz.galraro.atirau.data.remote.service.RemoteService

class ShopRepositoryImpl(val remoteService: RemoteService) :
    ShopRepository {
    override suspend fun getProductCategories(): Flow<List<ProductCategory>> {
        return flow {
            emit(remoteService.getProductCategories())
        }
    }

    override suspend fun getProduct(productCategoryId: Int): Flow<ProductResponse> {
        return flow {
            val response = remoteService.getProduct(productCategoryId)
            // copy each product's category id onto the product itself
            response.data?.forEach {
                // A product whose cat is null gets a null productCatId. If data itself is null,
                // the loop is skipped and the response is emitted unchanged.
                it.productCatId = it.cat?.id
            }
            emit(response)
        }
    }

    override suspend fun buyProduct(productId: Int, count: Int): Flow<CommonResponse> {
        return flow {
            emit(
                remoteService.buyProduct(productId, count)
            )
        }
    }
}
