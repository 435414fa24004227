/*
 * A failed friend search only prints its stack trace; no message reaches the user.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.remote.User

class SearchFriendsErrorHandler {

    suspend operator fun invoke(collector: FlowCollector<List<User>>, e: Throwable) {
        e.printStackTrace()
    }

}
