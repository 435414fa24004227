/*
 * Maps the access_token and user JSON keys; each is null when absent.
 */
package kz.galraro.atirau.data.entities.remote

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AuthResponse(
    @SerializedName("access_token")
    val accessToken: String? = null,
    @SerializedName("user")
    val user: User? = null
)
