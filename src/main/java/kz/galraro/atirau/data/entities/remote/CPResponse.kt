/*
 * Maps the capitalized Message, Success and Model JSON keys to a nullable message, success flag
 * and PaymentModel.
 */
package kz.galraro.atirau.data.entities.remote

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CPResponse(
    @SerializedName("Message")
    val message: String? = null,
    @SerializedName("Success")
    val success: Boolean? = null,
    @SerializedName("Model")
    val model: PaymentModel? = null
)
