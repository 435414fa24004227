// Stand-in for the CloudPayments SDK card helper (ru.cloudpayments.sdk.card.Card), which no registry
// here serves. The number (Luhn) and expiry (MM/YY, not in the past) checks are done for real; the
// "cryptogram" is a plain Base64 encoding of number, expiry, CVV and public id, not an encrypted
// packet: the payment it is handed to goes to the billing stand-in, which answers unpaid.
package ru.cloudpayments.sdk.card

import android.util.Base64
import java.util.Calendar

class Card {
    companion object {
        /**
         * 13 to 19 digits (spaces and dashes ignored) that pass the Luhn check.
         */
        @JvmStatic
        fun isValidNumber(number: String?): Boolean {
            val digits = number?.filterNot { it == ' ' || it == '-' } ?: return false
            if (digits.length !in 13..19 || !digits.all { it.isDigit() }) return false
            var sum = 0
            digits.reversed().forEachIndexed { index, c ->
                var d = c - '0'
                if (index % 2 == 1) {
                    d *= 2
                    if (d > 9) d -= 9
                }
                sum += d
            }
            return sum % 10 == 0
        }

        /**
         * MM/YY (or MMYY); the card is valid through the last day of that month.
         */
        @JvmStatic
        fun isValidExpDate(expDate: String?): Boolean {
            val digits = expDate?.filterNot { it == '/' || it == ' ' } ?: return false
            if (digits.length != 4 || !digits.all { it.isDigit() }) return false
            val month = digits.substring(0, 2).toInt()
            val year = 2000 + digits.substring(2, 4).toInt()
            if (month !in 1..12) return false
            val now = Calendar.getInstance()
            val currentYear = now.get(Calendar.YEAR)
            val currentMonth = now.get(Calendar.MONTH) + 1
            return year > currentYear || (year == currentYear && month >= currentMonth)
        }

        /**
         * Null when the number, the expiry or the CVV (3 or 4 digits) is not valid.
         */
        @JvmStatic
        fun cardCryptogram(number: String?, expDate: String?, cvv: String?, publicId: String?): String? {
            if (!isValidNumber(number) || !isValidExpDate(expDate)) return null
            if (cvv == null || cvv.length !in 3..4 || !cvv.all { it.isDigit() }) return null
            val cardNumber = number!!.filter { it.isDigit() }
            val expiry = expDate!!.filter { it.isDigit() }
            val packet = "$cardNumber@$expiry@$cvv@${publicId.orEmpty()}"
            return Base64.encodeToString(packet.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        }
    }
}
