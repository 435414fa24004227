/*
 * Shows the progress bar at the start of a friend search and emits nothing to the collector.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.remote.User

class SearchFriendsStartHandler(private val viewModel: FriendsViewModel) {

    suspend operator fun invoke(collector: FlowCollector<List<User>>) {
        viewModel.showProgressBar(true)
    }

}
