/*
 * Mutable rank record; rangPointFrom defaults to zero when left out.
 */
package kz.galraro.atirau.data.entities.remote

data class Rang(
    var rang: String,
    var currentState: String,
    var title: String,
    var image: Int,
    var crown: Int,
    var rangPointFrom: Int = 0
)
