/*
 * Gson fills this from JSON; either field stays null when its key is absent.
 */
package kz.galraro.atirau.data.entities.remote

import com.google.gson.annotations.SerializedName

data class MatchMakerResponse(
    @SerializedName("count_live")
    val countLive: Int? = null,
    @SerializedName("data")
    val data: List<Game>? = null
)
