/*
 * One product category of the basket, with the bought products filed under it.
 */
package kz.galraro.atirau.data.entities.remote.shop

import com.google.gson.annotations.SerializedName

data class BasketCategory(
    @SerializedName("cat")
    val cat: ProductCategory? = null,
    @SerializedName("products")
    val products: List<ProductBasket>? = null
)
