/*
 * Logs failures of the pending friend request count flow without showing anything to the user.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.remote.FriendsRequestCountResponse

//Обработчик ошибок
class FriendsAwaitCountErrorHandler : suspend FlowCollector<FriendsRequestCountResponse>.(Throwable) -> Unit {

    override suspend fun invoke(collector: FlowCollector<FriendsRequestCountResponse>, throwable: Throwable) {
        // No toast or message here, unlike the other error handlers.
        throwable.printStackTrace()
    }
}
