package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.common.CommonResponse

//добавляем собирание данных об удалении друзей и сбрасываем пагинацию списка друзей
class FriendRemoveCollector (
        private val viewModel: FriendsViewModel,
        private val currentUserId: Int
) : FlowCollector<CommonResponse> {

    /**
     * The friends list is reloaded for the currentUserId captured when this collector was built.
     */
    override suspend fun emit(value: CommonResponse) {
        viewModel.resetFriendsPagination(currentUserId)
    }
}
