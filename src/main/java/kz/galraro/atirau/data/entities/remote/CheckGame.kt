/*
 * The server's answer on whether a game exists: its id and status.
 */
package kz.galraro.atirau.data.entities.remote

import com.google.gson.annotations.SerializedName

data class CheckGame(
    @SerializedName("game_id")
    val gameId: Int? = null,
    @SerializedName("status")
    val status: String? = null
)
