/*
 * Gson model of one match: the role and action, deadline, current round, both players, rounds,
 * winner and questions held as a raw string.
 */
package kz.galraro.atirau.data.entities.remote

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Match(

    @field:SerializedName("role")
    val role: String? = null,

    @field:SerializedName("action")
    val action: String? = null,

    @field:SerializedName("deadline")
    var deadline: String? = null,

    @field:SerializedName("created_at")
    var createdAt: String? = null,
    @field:SerializedName("current_round")
    val currentRound: Int? = null,

    @field:SerializedName("gamers")
    val gamers: Gamers? = null,

    @field:SerializedName("rounds")
    var rounds: List<Round>? = null,

    @field:SerializedName("winner_id")
    val winnerId: Int? = null,

    @field:SerializedName("is_friend")
    val isFriend: Boolean? = null,

    @field:SerializedName("questions")
    val questions: String? = null,

    @Expose(deserialize = false, serialize = false)
    var gameStatusTitle: String? = null,

    @Expose(deserialize = false, serialize = false)
    var serverTime: String? = null,

    @Expose(deserialize = false, serialize = false)
    var serverDeadline: Int? = null
)
