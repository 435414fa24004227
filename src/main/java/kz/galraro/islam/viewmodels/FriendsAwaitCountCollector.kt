/*
 * Forwards each received friend-request count to the view model's friendsAwaitCountLD, and
 * substitutes 0 when friendsCountAwait is null.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.remote.FriendsRequestCountResponse

class FriendsAwaitCountCollector(private val viewModel: FriendsViewModel) : FlowCollector<FriendsRequestCountResponse> {

    override suspend fun emit(value: FriendsRequestCountResponse) =
        viewModel.friendsAwaitCountLD.postValue(value.friendsCountAwait ?: 0)

}
