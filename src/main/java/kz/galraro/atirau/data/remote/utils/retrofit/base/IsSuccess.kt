/*
 * Helpers to test, cast and transform a Result. The as-casts throw ClassCastException on the wrong
 * variant, so check with isSuccess or isFailure first.
 */
package kz.galraro.atirau.data.remote.utils.retrofit.base

fun <T> Result<T>.isSuccess() = this is Result.Success<T>

@Suppress("UNCHECKED_CAST")
fun <T> Result<T>.asSuccess() = this as Result.Success<T>

fun <T> Result<T>.isFailure() = this is Result.Failure<*>

@Suppress("UNCHECKED_CAST")
fun <T> Result<T>.asFailure() = this as Result.Failure<*>

/**
 * Failures pass through unchanged. A success always becomes a plain Value, so an HttpResponse
 * loses its status and url.
 */
fun <T, R> Result<T>.map(transform: (T) -> R): Result<R> = when (this) {
    is Result.Failure<*> -> this
    is Result.Success<T> -> Result.Success.Value(transform(this.value))
}

/**
 * transform receives the whole Result, not the unwrapped value, so it must handle failures itself.
 */
fun <T, R> Result<T>.flatMap(transform: (Result<T>) -> Result<R>): Result<R> =
    transform(this)
