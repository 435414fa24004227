/*
 * Parsed state of one game round: category, game and round ids, statuses, players, score, update
 * time and reaction products. Every field defaults to null, so any key missing from the JSON stays
 * null.
 */
package kz.galraro.atirau.data.entities.remote

import com.google.gson.annotations.SerializedName
import kz.galraro.atirau.data.entities.remote.shop.Product

/**
 * Only role and the three reaction lists are var, so callers can replace them after parsing.
 */
data class Round(
    @SerializedName("cat_name")
    val catName: String? = null,

    @SerializedName("cat_id")
    val catId: Int? = null,

    @SerializedName("game_id")
    val gameId: Int? = null,

    @SerializedName("id")
    val id: Int? = null,

    @SerializedName("round")
    val round: Int? = null,

    @SerializedName("status_game")
    val statusGame: String? = null,

    @SerializedName("status_round")
    val statusRound: String? = null,

    @SerializedName("gamers")
    val gamers: Gamers? = null,

    @SerializedName("score")
    val score: Score? = null,

    @SerializedName("updated_at")
    val updatedAt: String? = null,

    @SerializedName("role")
    var role: String? = null,

    @SerializedName("reaction")
    var reaction: List<Product>? = null,

    @SerializedName("user_reaction")
    var userReaction: List<Product>? = null,

    @SerializedName("opponent_reaction")
    var opponentReaction: List<Product>? = null,

    )
