/*
 * Holds a server reply's status and message; both are null when the JSON omits them.
 */
package kz.galraro.atirau.data.entities.common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CommonResponse(
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("message")
    val message: String? =null
)
