package kz.galraro.atirau.data.entities.remote

/**
 * What the card payment form holds; it never leaves the device as it is.
 */
data class Card(
    var name: String? = null,
    var number: String? = null,
    var validity: String? = null,
    var cvv: String? = null,
    var threeDsCallbackId: String? = null
)
