package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.common.CommonResponse
import kz.galraro.islam.utils.extensions.errorMessage

//добавляем обработчик ошибок удаления друзей
class FriendRemoveErrorHandler(
        private val viewModel: FriendsViewModel
) : suspend FlowCollector<CommonResponse>.(Throwable) -> Unit {

    /**
     * The stack trace is always printed; a toast follows only when errorMessage gives a
     * message.
     */
    override suspend fun invoke(collector: FlowCollector<CommonResponse>, throwable: Throwable) {
        throwable.printStackTrace()
        throwable.errorMessage?.let {
            viewModel.showMessageToast(it)
        }
    }
}
