package kz.galraro.atirau.data.entities.remote

import com.google.gson.annotations.SerializedName

/**
 * A phone book entry, matched against users by exact phone.
 */
data class Contact(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("phone")
    val phone: String? = null
)
