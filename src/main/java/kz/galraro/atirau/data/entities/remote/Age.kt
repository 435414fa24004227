/*
 * Pairs a nullable age with a selection flag that starts false.
 */
package kz.galraro.atirau.data.entities.remote

import androidx.annotation.Keep

@Keep
data class Age (
    var age: Int?,
    var isSelected: Boolean = false
)
