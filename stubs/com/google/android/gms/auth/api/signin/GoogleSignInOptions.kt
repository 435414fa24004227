// Stand-in for Google Sign-In's options (com.google.android.gms.auth.api.signin), which no
// registry here serves: what a sign-in asks for.
package com.google.android.gms.auth.api.signin

class GoogleSignInOptions private constructor(
    val idTokenClientId: String?,
    val isEmailRequested: Boolean
) {
    class Builder(options: GoogleSignInOptions) {
        private var idTokenClientId = options.idTokenClientId
        private var isEmailRequested = options.isEmailRequested

        fun requestIdToken(serverClientId: String): Builder = apply { idTokenClientId = serverClientId }
        fun requestEmail(): Builder = apply { isEmailRequested = true }
        fun build(): GoogleSignInOptions = GoogleSignInOptions(idTokenClientId, isEmailRequested)
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions(null, false)
    }
}
