/*
 * Implements TariffRepository by wrapping each RemoteService call in a cold flow that emits one
 * response per collection.
 */
package kz.galraro.atirau.domain.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kz.galraro.atirau.data.entities.common.CommonResponse
import kz.galraro.atirau.data.entities.remote.Tariff
import kz.galraro.atirau.data.remote.service.RemoteService

class TariffRepositoryImpl(val remoteService: RemoteService) :
    TariffRepository {
    override suspend fun getTariffs(): Flow<List<Tariff>> {
        return flow {
            emit(remoteService.getTariffs())
        }
    }

    override suspend fun buyTariff(tariffId: Int): Flow<CommonResponse> {
        return flow {
            // A failed purchase call reaches the collector as an exception rather than as an
            // emitted value.
            emit(remoteService.buyTariff(tariffId))
        }
    }
}
