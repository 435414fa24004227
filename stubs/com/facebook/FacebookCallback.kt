// Stand-in for the Facebook SDK's FacebookCallback (com.facebook), which no registry here serves.
package com.facebook

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException)
}
