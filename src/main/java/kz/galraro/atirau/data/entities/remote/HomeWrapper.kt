/*
 * Gson model holding four game lists, grouped by state, and a count of awaiting friends.
 */
package kz.galraro.atirau.data.entities.remote

import com.google.gson.annotations.SerializedName

/**
 * Every field is a var, so it can be replaced after parsing, and any key absent from the JSON
 * leaves its field null.
 */
data class HomeWrapper(

    @field:SerializedName("await_games")
    var awaitGames: List<Game>? = null,

    @field:SerializedName("matchmaking_games")
    var matchMakingGames: List<Game>? = null,

    @field:SerializedName("end_games")
    var endGames: List<Game>? = null,

    @field:SerializedName("active_games")
    var activeGames: List<Game>? = null,

    @field:SerializedName("friends_count_await")
    var friendsCountAwait: Int? = null

)
