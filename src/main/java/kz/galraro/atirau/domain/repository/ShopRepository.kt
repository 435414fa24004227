/*
 * Declares shop access as flows: listing categories, loading the products of one category and
 * buying a product.
 */
package kz.galraro.atirau.domain.repository

import kotlinx.coroutines.flow.Flow
import kz.galraro.atirau.data.entities.common.CommonResponse
import kz.galraro.atirau.data.entities.remote.shop.ProductCategory
import kz.galraro.atirau.data.entities.remote.shop.ProductResponse

interface ShopRepository {
    suspend fun getProductCategories(): Flow<List<ProductCategory>>
    suspend fun getProduct(productCategoryId: Int): Flow<ProductResponse>
    /**
     * A purchase yields the server's common response rather than an updated product.
     */
    suspend fun buyProduct(productId: Int, count: Int): Flow<CommonResponse>
}
