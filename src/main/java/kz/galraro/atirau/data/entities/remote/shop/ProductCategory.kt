/*
 * A shop product category as Gson reads it; any field the server leaves out of the JSON stays
 * null.
 */
package kz.galraro.atirau.data.entities.remote.shop

import com.google.gson.annotations.SerializedName

data class ProductCategory(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("count")
    val count: Int? = null
)
