/*
 * Reads version strings under the android and huawei keys; only android can be reassigned.
 */
package kz.galraro.atirau.data.entities.remote

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AppVersion(
    @SerializedName("android")
    var android: String? = null,
    @SerializedName("huawei")
    val huawei: String? = null
)
