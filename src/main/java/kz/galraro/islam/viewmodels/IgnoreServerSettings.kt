/*
 * Empty handler taking a server-settings flow collector; calling it has no effect.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.remote.ServerSettings

internal suspend inline fun ignoreServerSettings(collector: FlowCollector<ServerSettings>) {}
