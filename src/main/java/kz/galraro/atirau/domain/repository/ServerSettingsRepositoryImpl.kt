/*
 * Fetches server settings in a cold flow and rescales the deadline before emitting the result.
 */
package kz.galraro.atirau.domain.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kz.galraro.atirau.data.entities.remote.ServerSettings
import kz.galraro.atirau.data.remote.service.RemoteService

class ServerSettingsRepositoryImpl(val remoteService: RemoteService) :
    ServerSettingsRepository {
    override fun getServerSettings(): Flow<ServerSettings> = flow {
        // apply changes the fetched object in place; a deadline of 2 becomes 7,200,000, and a
        // missing deadline becomes 0.
        val result = remoteService.getServerSettings().apply {
            // hours to milliseconds
            deadline = (deadline ?: 0) * 60 * 60 * 1000
        }
        emit(result)
    }
}
