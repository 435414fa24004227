/*
 * Hides the progress bar when the invite flow completes, whether it ended normally or with an
 * error.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.remote.Invite

class InviteFinishHandler(private val viewModel: FriendsViewModel) {

    suspend operator fun invoke(collector: FlowCollector<Invite>, e: Throwable?) =
        viewModel.showProgressBar(false)

}
