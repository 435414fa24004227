// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin), which no registry here
// serves. There is no Google account here: a sign-in result reports none, unless a test's own
// result intent hands one under EXTRA_ACCOUNT_EMAIL.
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import com.google.android.gms.tasks.Task

object GoogleSignIn {
    const val ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN"
    const val EXTRA_ACCOUNT_EMAIL = "google_sign_in_account_email"

    @JvmStatic
    fun getClient(context: Context, options: GoogleSignInOptions): GoogleSignInClient =
        GoogleSignInClient(context, options)

    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        if (data?.hasExtra(EXTRA_ACCOUNT_EMAIL) != true) {
            // The SDK fails here with an ApiException that carries a status code; this gives a
            // plain Exception.
            return Task.forException(Exception("No Google account signed in"))
        }
        return Task.forResult(GoogleSignInAccount(data.getStringExtra(EXTRA_ACCOUNT_EMAIL)))
    }
}
