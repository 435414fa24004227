/*
 * Posts the share type paired with the invite code to inviteLD; an invite whose code is null is
 * skipped.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.remote.Invite

class InviteCollector(private val viewModel: FriendsViewModel, private val shareType: String) : FlowCollector<Invite> {

    override suspend fun emit(value: Invite) {
        value.code?.let {
            viewModel.inviteLD.postValue(Pair(shareType, it))
        }
    }

}
