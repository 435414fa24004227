/*
 * Adapts the remote service's payment calls into single-value flows. Each method returns a cold
 * flow whose body makes one remote call when collected and emits its result, so the request
 * repeats on every collection and any exception reaches the collector.
 */
package kz.galraro.atirau.domain.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kz.galraro.atirau.data.entities.remote.CPResponse
import kz.galraro.atirau.data.remote.service.RemoteService

class PaymentRepositoryImpl(
    private val remoteService: RemoteService
) : PaymentRepository {

    override suspend fun makePaymentByCryptogram(
        accountId: String?,
        cardCryptogramPacket: String?,
        amount: Int,
        ipAddress: String?
    ): Flow<CPResponse> = flow {
        // The currency is fixed to KZT here, so callers supply only the amount.
        emit(
            remoteService.makePaymentByCryptogram(
                accountId,
                cardCryptogramPacket,
                amount,
                ipAddress,
                "KZT"
            )
        )
    }

    override suspend fun finish3DSecurePayment(
        md: String?,
        paRes: String?,
        threeDsCallbackId: String?
    ): Flow<CPResponse> = flow {
        emit(
            remoteService.finish3DSecurePayment(
                md,
                paRes,
                threeDsCallbackId
            )
        )
    }

    override suspend fun buyTariffByPaybox(
        tariffId: Int,
        price: Int,
        count: Int?
    ): Flow<String?> = flow {
        // Strips every double-quote character from the returned string, and a null reply is
        // emitted as null.
        emit(
            remoteService.buyTariffByPaybox(
                tariffId,
                price,
                count
            )?.replace("\"", "")
        )
    }
}
