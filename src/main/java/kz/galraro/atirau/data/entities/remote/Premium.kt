/*
 * Gson fills the subscription status and end value from JSON, both kept as raw strings.
 */
package kz.galraro.atirau.data.entities.remote

import com.google.gson.annotations.SerializedName

data class Premium(
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("subscription_to")
    var subscriptionTo: String? = null
)
