/*
 * Prints the stack trace of a failed home page flow and does nothing else.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.remote.HomeWrapper

internal suspend fun FlowCollector<HomeWrapper>.logHomePageError(e: Throwable) {
    e.printStackTrace()
}
