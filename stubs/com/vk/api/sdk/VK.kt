// Stand-in for the VK SDK's entry point (com.vk.api.sdk.VK), which no registry here serves. There is
// no VK app or web sign-in here: login opens nothing, so no account comes back unless a test's own
// activity result (request code AUTH_REQUEST_CODE, RESULT_OK, extras EXTRA_USER_ID, EXTRA_TOKEN,
// EXTRA_EMAIL) hands one to onActivityResult.
package com.vk.api.sdk

import android.app.Activity
import android.content.Intent
import com.vk.api.sdk.auth.VKAccessToken
import com.vk.api.sdk.auth.VKAuthCallback
import com.vk.api.sdk.auth.VKScope

object VK {
    const val AUTH_REQUEST_CODE = 282
    const val EXTRA_USER_ID = "vk_user_id"
    const val EXTRA_TOKEN = "vk_access_token"
    const val EXTRA_EMAIL = "vk_email"

    /**
     * This opens nothing and ignores the scopes, while the SDK starts the VK app or a web sign-in.
     */
    @JvmStatic
    fun login(activity: Activity, scopes: Collection<VKScope> = emptyList()) {
    }

    /**
     * True when the result belongs to a VK login; the callback then hears of the account or of
     * the failure.
     */
    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: VKAuthCallback): Boolean {
        if (requestCode != AUTH_REQUEST_CODE) return false
        val token = data?.getStringExtra(EXTRA_TOKEN)
        if (resultCode != Activity.RESULT_OK || token.isNullOrEmpty()) {
            callback.onLoginFailed(VKAuthCallback.AUTH_CANCELED)
        } else {
            callback.onLogin(VKAccessToken(data.getIntExtra(EXTRA_USER_ID, 0), token, data.getStringExtra(EXTRA_EMAIL)))
        }
        return true
    }
}
