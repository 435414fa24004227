/*
 * Gson target for one page of users: its page number and that page's list.
 */
package kz.galraro.atirau.data.entities.remote

import com.google.gson.annotations.SerializedName

data class FriendsWrapper(

	@field:SerializedName("current_page")
	val currentPage: Int? = null,

	@field:SerializedName("data")
	val data: List<User>? = null,
)
