/*
 * Declares the source of server settings, exposed as a flow.
 */
package kz.galraro.atirau.domain.repository

import kotlinx.coroutines.flow.Flow
import kz.galraro.atirau.data.entities.remote.ServerSettings

interface ServerSettingsRepository {
    fun getServerSettings(): Flow<ServerSettings>
}
