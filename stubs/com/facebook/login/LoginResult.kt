// Stand-in for the Facebook SDK's LoginResult (com.facebook.login), which no registry here serves.
package com.facebook.login

import com.facebook.AccessToken

data class LoginResult(val accessToken: AccessToken)
