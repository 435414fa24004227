// Stand-in for Google Sign-In's client (com.google.android.gms.auth.api.signin), which no registry
// here serves: it only builds the intent a sign-in is started with.
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent

class GoogleSignInClient internal constructor(context: Context, val options: GoogleSignInOptions) {
    val signInIntent: Intent = Intent(GoogleSignIn.ACTION_SIGN_IN)

    /**
     * This does nothing and returns no task, while the SDK's signOut clears the signed-in account
     * and returns a Task.
     */
    fun signOut() {
    }
}
