/*
 * Handles a pick-game failure by only printing its stack trace.
 */
package kz.galraro.islam.viewmodels

internal suspend inline fun pickGameError(e: Throwable) = e.printStackTrace()
