/*
 * Gson model pairing the user and opponent with their results; every field defaults to null.
 */
package kz.galraro.atirau.data.entities.remote

import com.google.gson.annotations.SerializedName

data class Gamers(

	@field:SerializedName("user")
	val user: User? = null,

	@field:SerializedName("opponent")
	val opponent: User? = null,

	@field:SerializedName("results")
	val results: GamerResults? = null
)
