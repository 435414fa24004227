/*
 * Handles a failed friends search by switching off the view model's progress bar, so loading stops
 * showing on error.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.remote.User

class FriendsSearchErrorHandler(private val viewModel: FriendsViewModel) {
    suspend operator fun invoke(collector: FlowCollector<List<User>>, e: Throwable) {
        viewModel.showProgressBar(false)
    }
}
