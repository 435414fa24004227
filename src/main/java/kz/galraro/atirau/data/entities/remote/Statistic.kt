/*
 * Win, loss and draw counts, each nullable and left null when the JSON omits it.
 */
package kz.galraro.atirau.data.entities.remote

import com.google.gson.annotations.SerializedName

data class Statistic(
    @SerializedName("draw")
    val draw: Int? = null,

    @SerializedName("lose")
    val lose: Int? = null,

    @SerializedName("win")
    val win: Int? = null
)
