/*
 * Gson model for a game list found under either the data or the games key; both default to null.
 */
package kz.galraro.atirau.data.entities.remote

import com.google.gson.annotations.SerializedName

data class GamesPagination(

        @field:SerializedName("data")
        val data: List<Game>? = null,

        @field:SerializedName("games")
        val games: List<Game>? = null
)
