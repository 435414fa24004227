/*
 * Answer option whose id and text carry explicit JSON keys; the other fields are mutable display
 * state, with state starting at 1 and the timer null.
 */
package kz.galraro.atirau.data.entities.remote

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Answer(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("text")
    val text: String? = null,
    var isCorrect: Boolean = false,
    var state: Int = 1,
    var isSelected: Boolean = false,
    var isAnimated: Boolean = false,
    var timer: Double? = null,
    var timeIsUp: Boolean = false
)
