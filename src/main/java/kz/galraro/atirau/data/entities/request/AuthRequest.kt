package kz.galraro.atirau.data.entities.request

import android.graphics.Bitmap
import com.google.gson.annotations.SerializedName

/**
 * Sign in, sign up and profile edit data. Sent as a JSON body or, part by part, as multipart;
 * localImage is transient, so Gson leaves it out of the JSON.
 */
data class AuthRequest(
    @SerializedName("email")
    var email: String? = null,
    @SerializedName("phone")
    var phone: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("gender")
    var gender: String? = null,
    @SerializedName("password")
    var password: String? = null,
    @SerializedName("device_token")
    var deviceToken: String? = null,
    @SerializedName("device_type")
    var deviceType: String? = null,
    @SerializedName("city_id")
    var cityId: Int? = null,
    @SerializedName("age")
    var age: Int? = null,
    @SerializedName("year")
    var year: Int? = null,
    @SerializedName("month")
    var month: Int? = null,
    @SerializedName("day")
    var day: Int? = null,
    @Transient
    var localImage: Bitmap? = null
)
