/*
 * What sendFeedback returns: the stored feedback's id, its text and the sender's user id.
 */
package kz.galraro.atirau.data.entities.remote

import com.google.gson.annotations.SerializedName

data class Feedback(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("user_id")
    val userId: Int? = null
)
