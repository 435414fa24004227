/*
 * Holds a relative API path as a compile-time constant.
 */
package kz.galraro.atirau.data.remote.constants

object Endpoints {

    const val user = "/api/v1/user/clients"


}
