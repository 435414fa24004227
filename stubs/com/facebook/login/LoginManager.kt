// Stand-in for the Facebook SDK's LoginManager (com.facebook.login), which no registry here serves.
// There is no Facebook login here: a login answers at once, with cancel, unless a test's own call
// has handed an account through nextLoginResult.
package com.facebook.login

import androidx.fragment.app.Fragment
import com.facebook.CallbackManager
import com.facebook.CallbackManagerImpl
import com.facebook.FacebookCallback

class LoginManager private constructor() {

    /**
     * The account the next login returns; null (no account) unless a test sets it. Used once.
     */
    var nextLoginResult: LoginResult? = null

    fun registerCallback(callbackManager: CallbackManager?, callback: FacebookCallback<LoginResult>?) {
        (callbackManager as? CallbackManagerImpl)?.callback = callback
    }

    fun unregisterCallback(callbackManager: CallbackManager?) {
        (callbackManager as? CallbackManagerImpl)?.callback = null
    }

    /**
     * This ignores the permissions and calls back before it returns. The SDK calls back later,
     * from the login screen's activity result.
     */
    fun logInWithReadPermissions(fragment: Fragment, callbackManager: CallbackManager, permissions: Collection<String>) {
        val callback = (callbackManager as? CallbackManagerImpl)?.callback ?: return
        val result = nextLoginResult
        nextLoginResult = null
        if (result == null) callback.onCancel() else callback.onSuccess(result)
    }

    fun logOut() {
        nextLoginResult = null
    }

    companion object {
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance(): LoginManager = instance
    }
}
