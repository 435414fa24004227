/*
 * Formats prices with space-grouped thousands and parses or rewrites date texts, using the
 * device's default locale for dates.
 */
package kz.galraro.islam.utils.extensions

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Groups the thousands with spaces: 1500000 reads "1 500 000".
 */
fun Int.formPriceFormat(): String = DecimalFormat("#,###").format(this).replace(",", " ")

/**
 * Throws ParseException when the start of the text does not fit the pattern; text after a match is
 * ignored.
 */
fun String.formatToDateObject(pattern: String): Date? = SimpleDateFormat(pattern, Locale.getDefault()).parse(this)

/**
 * Rewrites a date text from one pattern to another, e.g. "HH:mm" of "2024-01-02 10:30:00".
 */
fun String.formatTime(fromPattern: String, toPattern: String): String? =
    formatToDateObject(fromPattern)?.let { formatTime(it, toPattern) }

/**
 * A null date gives an empty string rather than null.
 */
fun formatTime(date: Date?, pattern: String): String =
    date?.let { SimpleDateFormat(pattern, Locale.getDefault()).format(it) } ?: ""
