/*
 * Gson model of an error body; its message may be absent and stay null.
 */
package kz.galraro.atirau.data.remote.utils.retrofit.base

import com.google.gson.annotations.SerializedName

data class ErrorResponse(@SerializedName("message") val message: String? = null)
