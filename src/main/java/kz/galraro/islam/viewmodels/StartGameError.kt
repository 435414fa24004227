/*
 * Handles a start-game failure solely by printing its stack trace.
 */
package kz.galraro.islam.viewmodels

internal suspend inline fun startGameError(e: Throwable) = e.printStackTrace()
