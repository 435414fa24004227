// Stand-in for Google Sign-In's account (com.google.android.gms.auth.api.signin), which no
// registry here serves.
package com.google.android.gms.auth.api.signin

data class GoogleSignInAccount(val email: String?)
