/*
 * Turns any failure into display text, reading the server's JSON error body for Retrofit HTTP
 * errors.
 */
package kz.galraro.islam.utils.extensions

import com.google.gson.Gson
import kz.galraro.atirau.data.remote.utils.retrofit.base.ErrorResponse
import retrofit2.HttpException

/**
 * What to tell the user of a failure: the server's "message" for an HTTP error, else the
 * exception's own message.
 */
val Throwable.errorMessage: String?
    get() = if (this is HttpException) {
        try {
            // A missing body, unparsable JSON or a body without a message yields null, and the
            // elvis falls back to the HTTP status message.
            Gson().fromJson(response()?.errorBody()?.string(), ErrorResponse::class.java)?.message
        } catch (e: Exception) {
            null
        } ?: message()
    } else {
        message
    }
