/*
 * HTTP status code, message and url, exposed by both success and failure results.
 */
package kz.galraro.atirau.data.remote.utils.retrofit.base

interface HttpResponse {
    val statusCode: Int
    val statusMessage: String?
    val url: String?
}
