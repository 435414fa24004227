/*
 * Walks all network interfaces for the first address that is IPv4 and not loopback.
 */
package kz.galraro.islam.utils.helpers

import android.content.Context
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * The device's own IPv4 address, which the card payment sends along.
 */
object IpAddressHelper {
    /**
     * getNetworkInterfaces may return null, hence orEmpty; with no match the loopback text is
     * returned.
     */
    fun getIpAddress(context: Context): String =
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { !it.isLoopbackAddress && it is Inet4Address }
            ?.hostAddress ?: "127.0.0.1"
}
