/*
 * Handles a successful friend request: toasts a confirmation, marks the captured user as a friend,
 * then posts signals so observers can refresh.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.common.CommonResponse
import kz.galraro.atirau.data.entities.remote.User
import kz.galraro.islam.R

//собираем результат отправки заявки в друзья, помечаем пользователя другом и обновляем ui
class FriendRequestCollector (
        private val viewModel: FriendsViewModel,
        private val user: User,
        private val position: Int
) : FlowCollector<CommonResponse> {

    override suspend fun emit(value: CommonResponse) {
        viewModel.showMessageToast(viewModel.resourceManager.getString(R.string.friend_request_sent))
        // Changes the shared User object in place, so the row at position shows the new state once
        // notifyDataChangedLD is posted.
        user.isFriend = true
        viewModel.friendRequestLD.postValue(Unit)
        viewModel.notifyDataChangedLD.postValue(position)
    }
}
