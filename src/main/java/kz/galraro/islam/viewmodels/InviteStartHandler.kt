/*
 * Shows the progress bar when the invite flow starts; InviteFinishHandler hides it again on
 * completion.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.remote.Invite

class InviteStartHandler(private val viewModel: FriendsViewModel) {

    suspend operator fun invoke(collector: FlowCollector<Invite>) {
        viewModel.showProgressBar(true)
    }

}
