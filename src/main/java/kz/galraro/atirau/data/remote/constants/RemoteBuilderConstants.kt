/*
 * Holds the base addresses for the HTTP, WebSocket and card-payment hosts.
 */
package kz.galraro.atirau.data.remote.constants

object RemoteBuilderConstants {
    const val SERVER_URL = "https://app-backend.example"
    const val WEB_SOCKET_URL = "wss://app-backend.example"
    /**
     * RemoteService puts this absolute URL in the post3ds path, so Retrofit ignores the base URL
     * for that request.
     */
    const val CLOUD_PAYMENT_URL = "https://api.cloudpayments.ru"
}
