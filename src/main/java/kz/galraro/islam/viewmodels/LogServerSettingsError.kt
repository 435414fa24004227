/*
 * Handles a server-settings flow error by printing its stack trace; the collector is unused.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.remote.ServerSettings

internal suspend inline fun logServerSettingsError(collector: FlowCollector<ServerSettings>, e: Throwable) {
    e.printStackTrace()
}
