/*
 * Holds a user profile from the remote API, with Gson mapping each JSON key named in
 * @SerializedName onto a mostly nullable property. Every constructor parameter has a default, so
 * Kotlin emits a no-argument constructor. A key missing from the payload keeps its default, so
 * gender stays "x", while an explicit null still gives null. Scores, flags and dates are var so
 * callers can change them in place.
 */
package kz.galraro.atirau.data.entities.remote

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("phone")
    val phone: String? = null,
    @SerializedName("position")
    val position: Int? = null,
    @SerializedName("point")
    var point: Int? = null,
    @SerializedName("boost")
    val boost: Int? = null,
    @SerializedName("score")
    var score: Int? = null,
    @SerializedName("live")
    var live: Int? = null,
    @SerializedName("intellect")
    var intellect: Int? = null,
    @SerializedName("rating")
    val rating: String? = null,
    @SerializedName("stats")
    val statistic: Statistic? = null,
    @SerializedName("cats")
    val categories: List<Category>? = null,
    @Expose(serialize = false, deserialize = false)
    var isScale: Boolean? = false,

    @SerializedName("gender")
    val gender: String? = "x",

    @SerializedName("age")
    val age: Int? = null,

    @SerializedName("city_name")
    val cityName: String? = null,

    @SerializedName("access_token")
    val accessToken: String? = null,

    @SerializedName("online")
    val online: Int? = null,

    @SerializedName("is_await")
    var isAwait: Boolean? = null,
    @SerializedName("is_friend")
    var isFriend: Boolean? = null,
    @SerializedName("questions")
    var suggestedQuestionStatistics: SuggestedQuestionStatistics? = null,
    @SerializedName("is_premium")
    var isPremium: Premium? = null,
    @SerializedName("is_premium_banner")
    var isPremiumBanner: Boolean = false,
    @SerializedName("is_premium_account")
    var isPremiumAccount: Boolean? = null,
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("year")
    var year: Int? = null,
    @SerializedName("month")
    var month: Int? = null,
    @SerializedName("day")
    var day: Int? = null,
    @Expose(serialize = false, deserialize = false)
    var contactName: String? = null,
    ) {
    // Declared in the body, so equals, hashCode, toString and copy ignore it: two users differing
    // only here compare equal, and copy resets it to false.
    var isCurrentUser: Boolean = false

    // Computed on each read with no backing field, so a missing or null is_premium_account reads
    // as false.
    val isPremiumAccountOrFalse: Boolean
        get() {
            return this.isPremiumAccount ?: false
        }
}
