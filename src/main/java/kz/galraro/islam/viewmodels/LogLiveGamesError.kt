/*
 * Prints the stack trace of a failed live games flow, with no user feedback.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.remote.MatchMakerResponse

internal suspend fun FlowCollector<MatchMakerResponse>.logLiveGamesError(e: Throwable) {
    e.printStackTrace()
}
