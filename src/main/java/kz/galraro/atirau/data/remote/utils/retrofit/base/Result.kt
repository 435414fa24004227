/*
 * Models a call outcome as either a Success holding a value or a Failure holding a Throwable.
 * Private constructors limit the variants to the nested classes: Value, Empty and HttpResponse for
 * success, and HttpError and Error for failure. The two HTTP variants also implement the
 * HttpResponse interface, so callers can read status code, message and url from either outcome.
 */
package kz.galraro.atirau.data.remote.utils.retrofit.base

import kz.galraro.atirau.data.remote.utils.retrofit.HttpException

sealed class Result<out T> {
    abstract class Success<out T> private constructor() : Result<T>() {
        abstract val value: T

        class Value<T>(override val value: T) : Success<T>()
        object Empty : Success<Nothing>() {
            /**
             * Empty carries no value, and reading it throws IllegalStateException with "No value".
             */
            override val value: Nothing
                get() = error("No value")

            /**
             * Needed because the inherited toString reads value, which would throw here.
             */
            override fun toString(): String = "Success"
        }
        data class HttpResponse<out T>(
            override val value: T,
            override val statusCode: Int,
            override val statusMessage: String? = null,
            override val url: String? = null,
        ) : Result.Success<T>(), kz.galraro.atirau.data.remote.utils.retrofit.base.HttpResponse

        override fun toString(): String = "Success($value)"
    }

    abstract class Failure<out E : Throwable> private constructor(open val error: E? = null) : Result<Nothing>() {
        /**
         * Passes no error to the base constructor. The overriding error property supplies it, and
         * the status fields are read from that exception.
         */
        class HttpError(override val error: HttpException) :
            Failure<HttpException>(), kz.galraro.atirau.data.remote.utils.retrofit.base.HttpResponse {
            override val statusCode: Int
                get() = error.statusCode
            override val statusMessage: String?
                get() = error.statusMessage
            override val url: String?
                get() = error.url
        }

        class Error(override val error: Throwable) : Failure<Throwable>(error)

        override fun toString(): String = "Failure($error)"

    }
}
