/*
 * Gson model of one game row, covering opponent, scores, status, timing and premium data, with
 * every key optional. Each constructor parameter has a default, so keys missing from the JSON
 * leave their fields null, or false for is_deadline_reached. The var fields can be changed after
 * parsing, while the val fields keep the values that were read. The two helpers turn nullable
 * fields into plain values for callers.
 */
package kz.galraro.atirau.data.entities.remote

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Game(

	@field:SerializedName("avatar")
	val avatar: String? = null,

	@field:SerializedName("date")
	val date: String? = null,

	@field:SerializedName("game_id")
	val gameId: Int? = null,

	@field:SerializedName("name")
	val name: String? = null,

	@field:SerializedName("deadline")
	var deadline: String? = null,

	@field:SerializedName("alarm")
	var alarm: String? = null,

	@field:SerializedName("id")
	val id: Int? = null,

	@field:SerializedName("point")
	val point: Int? = null,

	@field:SerializedName("opponent_id")
	val opponentId: Int? = null,

	@field:SerializedName("status")
	val status: String? = null,

	@field:SerializedName("opponent_correct_count")
	val opponentCorrectCount: Int? = null,

	@field:SerializedName("user_correct_count")
	val userCorrectCount: Int? = null,

	@field:SerializedName("role")
	var role: String? = null,

	@field:SerializedName("action")
	var action: String? = null,

	@field:SerializedName("gender")
	val gender: String? = null,

	@field:SerializedName("online")
	val online: Int? = null,

	@field:SerializedName("winner_id")
	val winnerId: Int? = null,

	@field:SerializedName("is_premium")
	val isPremium: Premium? = null,

	@field:SerializedName("is_premium_account")
	val isPremiumAccount: Boolean? = null,

	@field:SerializedName("is_deadline_reached")
	var isDeadlineReached: Boolean = false,

	@Expose(deserialize = false, serialize = false)
	var serverTime: String? = null,

	@Expose(deserialize = false, serialize = false)
	var serverDeadline: Int? = null
) {
	// A missing premium-account flag counts as not premium
	fun isPremium() = isPremiumAccount ?: false

	// A row carries the game's id under "game_id", or only as "id"
	fun matchId(): Int = gameId ?: id ?: 0
}
