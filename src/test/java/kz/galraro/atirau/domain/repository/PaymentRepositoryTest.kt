/*
 * Checks that a card payment with an unpaid cryptogram is not accepted: the call returns normally,
 * with success false and a message.
 */
package kz.galraro.atirau.domain.repository

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

class PaymentRepositoryTest : StubServerTest() {
    @Test
    fun unpaidCardPaymentIsRefused() {
        val (a, _) = player("7001")
        val response = get { PaymentRepositoryImpl(a).makePaymentByCryptogram("7001", "packet", 500, "127.0.0.1") }
        assertEquals(false, response.success)
        assertNotNull(response.message)
    }
}
