/*
 * Builds the one Retrofit RemoteService the app uses. Every call passes through a single OkHttp
 * interceptor. It adds a Bearer token, fetched from tokenProvider at that moment, and can redirect
 * the call to the server named by a system property. Replies are converted by the scalars factory
 * first and by Gson after it.
 */
package kz.galraro.atirau.data.remote.utils.retrofit

import kz.galraro.atirau.data.remote.constants.RemoteBuilderConstants
import kz.galraro.atirau.data.remote.service.RemoteService
import kz.galraro.atirau.data.storage.constants.StorageConstants
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object RemoteBuilder {

    /**
     * While the system property kz.galraro.server (e.g. http://127.0.0.1:8089) is set, every
     * request, the absolute card payment URLs included, goes to that scheme, host and port with
     * its path and query kept.
     */
    const val SERVER_PROPERTY = "kz.galraro.server"

    fun createRemoteService(tokenProvider: () -> String?): RemoteService {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                // Read on every request, so setting or clearing the property takes effect on the
                // next call without a new client. An empty value counts as unset, and toHttpUrl
                // throws on a value that is not an http or https URL.
                val override = System.getProperty(SERVER_PROPERTY)?.takeIf { it.isNotEmpty() }?.toHttpUrl()
                val token = tokenProvider()
                // tokenProvider runs per request, so a token stored after sign-in is used at once.
                // Null, empty or the storage's no-value marker sends no Authorization header.
                if (!token.isNullOrEmpty() && token != StorageConstants.PREF_NO_VAL) {
                    request.header("Authorization", "Bearer $token")
                }
                if (override != null) {
                    request.url(
                        chain.request().url.newBuilder()
                            .scheme(override.scheme).host(override.host).port(override.port).build()
                    )
                }
                chain.proceed(request.build())
            }
            .build()
        // Factories are tried in order. Scalars handles String and primitive bodies raw, and
        // everything else falls through to Gson.
        return Retrofit.Builder()
            .baseUrl(RemoteBuilderConstants.SERVER_URL)
            .client(client)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(RemoteService::class.java)
    }
}
