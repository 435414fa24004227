/*
 * Match-loading failures are only printed as a stack trace; nothing is shown to the user.
 */
package kz.galraro.islam.viewmodels

internal fun onGetMatchError(e: Throwable) {
    e.printStackTrace()
}
