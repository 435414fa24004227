/*
 * One page of ratings parsed from JSON: a page number and its users, each null when absent.
 */
package kz.galraro.atirau.data.entities.remote

import com.google.gson.annotations.SerializedName

data class RatingWrapper(
    @SerializedName("current_page")
    val currentPage: Int? = null,

    @SerializedName("data")
    val `data`: List<User>? = null,
)
