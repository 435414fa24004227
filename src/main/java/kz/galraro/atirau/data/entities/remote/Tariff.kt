package kz.galraro.atirau.data.entities.remote

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable, so a screen can take it in its arguments.
 */
data class Tariff(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("price")
    val price: Int? = null,
    @SerializedName("count")
    val count: Int? = null
) : Serializable
