// Stand-in for the Facebook SDK's AccessToken (com.facebook), which no registry here serves. The
// account's e-mail travels with the token, so no Graph request is needed to read it.
package com.facebook

/**
 * The SDK's AccessToken carries no e-mail, so the SDK has to read it with a Graph request.
 */
data class AccessToken(
    val token: String,
    val userId: String,
    val email: String? = null
)
