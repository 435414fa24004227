/*
 * Prints the stack trace of a failed add-to-friend flow; the user sees nothing.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.common.CommonResponse

internal suspend fun FlowCollector<CommonResponse>.logAddToFriendError(e: Throwable) {
    e.printStackTrace()
}
