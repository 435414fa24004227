package kz.galraro.atirau.data.remote.utils.retrofit

/**
 * A response outside 2xx, with what the server said and where.
 */
class HttpException(
    val statusCode: Int,
    val statusMessage: String? = null,
    val url: String? = null,
    cause: Throwable? = null
) : Exception(statusMessage, cause)
