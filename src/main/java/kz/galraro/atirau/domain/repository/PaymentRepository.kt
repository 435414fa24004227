/*
 * Declares the payments: charging a card cryptogram, finishing that charge after 3-D Secure, and
 * buying a tariff.
 */
package kz.galraro.atirau.domain.repository

import kotlinx.coroutines.flow.Flow
import kz.galraro.atirau.data.entities.remote.CPResponse

interface PaymentRepository {
    suspend fun makePaymentByCryptogram(
        accountId: String?,
        cardCryptogramPacket: String?,
        amount: Int,
        ipAddress: String?
    ): Flow<CPResponse>

    /**
     * md and paRes come back from the 3-D Secure step; the callback id is the one held in Card.
     */
    suspend fun finish3DSecurePayment(md: String?, paRes: String?, threeDsCallbackId: String?): Flow<CPResponse>
    suspend fun buyTariffByPaybox(tariffId: Int, price: Int, count: Int?): Flow<String?>
}
