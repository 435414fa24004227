package kz.galraro.atirau.data.entities.remote

import com.google.gson.annotations.SerializedName

/**
 * A question category. correct, fail and time are the user's statistics in it, present only in a
 * profile's "cats".
 */
data class Category(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("correct")
    val correct: Int? = null,
    @SerializedName("fail")
    val fail: Int? = null,
    @SerializedName("time")
    val time: Int? = null
)
