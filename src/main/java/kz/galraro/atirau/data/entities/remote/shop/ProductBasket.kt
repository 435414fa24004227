package kz.galraro.atirau.data.entities.remote.shop

import com.google.gson.annotations.SerializedName

/**
 * A bought product with how many of it are left in the basket.
 */
data class ProductBasket(
    @SerializedName("product")
    val product: Product? = null,
    @SerializedName("basket_count")
    val basketCount: Int? = null,
    @SerializedName("basket_id")
    val basketId: Int? = null
)
