/*
 * Gson model of head-to-head tallies, with wins for each side and draws, each of them nullable.
 */
package kz.galraro.atirau.data.entities.remote

import com.google.gson.annotations.SerializedName

data class GamerResults(

	@field:SerializedName("draw_count")
	val drawCount: Int? = null,

	@field:SerializedName("win_count_opponent")
	val winCountOpponent: Int? = null,

	@field:SerializedName("win_count_user")
	val winCountUser: Int? = null
)
