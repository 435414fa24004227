package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.common.CommonResponse

//добавляем собирание результата отклонения приглашения в друзья и сбрасываем пагинацию приглашений
class FriendRejectCollector (
        private val viewModel: FriendsViewModel
) : FlowCollector<CommonResponse> {

    /**
     * Any emitted response counts as success; only the invite list is reloaded from its start.
     */
    override suspend fun emit(value: CommonResponse) {
        viewModel.resetFriendsInvitePagination()
    }
}
