/*
 * Server time as a string plus an Int deadline, which stays reassignable.
 */
package kz.galraro.atirau.data.entities.remote

import com.google.gson.annotations.SerializedName

data class ServerSettings (
    @SerializedName("time")
    val time: String? = null,

    @SerializedName("deadline")
    var deadline: Int? = null
)
