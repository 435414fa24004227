/*
 * Gson target for one count read from the "friends_count_await" key.
 */
package kz.galraro.atirau.data.entities.remote

import com.google.gson.annotations.SerializedName

data class FriendsRequestCountResponse(

	@field:SerializedName("friends_count_await")
	val friendsCountAwait: Int? = null
)
