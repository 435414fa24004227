package kz.galraro.atirau.data.entities.remote

import com.google.gson.annotations.SerializedName

/**
 * How the questions a user suggested fared.
 */
data class SuggestedQuestionStatistics(
    @SerializedName("all")
    val all: Int? = null,
    @SerializedName("accepted")
    val accepted: Int? = null,
    @SerializedName("rejected")
    val rejected: Int? = null,
    @SerializedName("await")
    val await: Int? = null
)
