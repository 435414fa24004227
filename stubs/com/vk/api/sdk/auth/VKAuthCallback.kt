// Stand-in for the VK SDK's login callback (com.vk.api.sdk.auth), which no registry here serves.
package com.vk.api.sdk.auth

interface VKAuthCallback {
    fun onLogin(token: VKAccessToken)
    fun onLoginFailed(errorCode: Int)

    companion object {
        const val AUTH_CANCELED = 1
    }
}
