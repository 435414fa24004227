// Stand-in for the Facebook SDK's CallbackManager (com.facebook), which no registry here serves:
// it holds the callback LoginManager registers for it and answers no activity result of its own.
package com.facebook

import android.content.Intent
import com.facebook.login.LoginResult

interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        @JvmStatic
        fun create(): CallbackManager = CallbackManagerImpl()
    }
}

/**
 * This manager always answers false, while the SDK's manager returns true for a login result and
 * passes it to the registered callback.
 */
internal class CallbackManagerImpl : CallbackManager {
    var callback: FacebookCallback<LoginResult>? = null

    // No Facebook login screen runs here, so no activity result belongs to this manager.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false
}
