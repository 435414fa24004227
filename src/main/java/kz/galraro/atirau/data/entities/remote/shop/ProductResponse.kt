/*
 * Gson fills data from the response's "data" array; without that key, data stays null.
 */
package kz.galraro.atirau.data.entities.remote.shop

import com.google.gson.annotations.SerializedName

data class ProductResponse(
    @SerializedName("data")
    val data: List<Product>? = null
)
