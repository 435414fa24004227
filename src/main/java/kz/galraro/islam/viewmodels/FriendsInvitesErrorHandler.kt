package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.remote.User
import kz.galraro.islam.utils.extensions.errorMessage

class FriendsInvitesErrorHandler(private val viewModel: FriendsViewModel) {

    /**
     * Nothing is emitted to the collector; a message shows only when errorMessage gives
     * non-null.
     */
    suspend operator fun invoke(collector: FlowCollector<List<User>>, e: Throwable) {
        e.errorMessage?.let { viewModel.showMessageError(it) }
        e.printStackTrace()
    }

}
