/*
 * Score as two Int lists, the user's and the opponent's; each null if missing.
 */
package kz.galraro.atirau.data.entities.remote

import com.google.gson.annotations.SerializedName

data class Score(
    @SerializedName("user")
    val user: List<Int>? = null,

    @SerializedName("opponent")
    val opponent: List<Int>? = null
)
