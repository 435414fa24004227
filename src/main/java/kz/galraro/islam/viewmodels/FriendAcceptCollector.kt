package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.common.CommonResponse

//Добавляем шаг процессинга с принятием предложения о дружбе и публикуем данные в ui
class FriendAcceptCollector (
        private val viewModel: FriendsViewModel
) : FlowCollector<CommonResponse> {

    /**
     * The response body is never read; any emitted value counts as success and triggers both
     * refreshes.
     */
    override suspend fun emit(value: CommonResponse) {
        viewModel.sendUpdateBroadcastLD.postValue(Unit)
        viewModel.resetFriendsInvitePagination()
    }
}
