/*
 * Declares tariff listing and purchase, each returned as a flow of the server's response.
 */
package kz.galraro.atirau.domain.repository

import kotlinx.coroutines.flow.Flow
import kz.galraro.atirau.data.entities.common.CommonResponse
import kz.galraro.atirau.data.entities.remote.Tariff

interface TariffRepository {
    suspend fun getTariffs(): Flow<List<Tariff>>
    suspend fun buyTariff(tariffId: Int): Flow<CommonResponse>
}
