package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.common.CommonResponse
import kz.galraro.islam.utils.extensions.errorMessage

//Добавляем обработчик ошибок для предложений о дружбе
class FriendRequestErrorHandler(
        private val viewModel: FriendsViewModel
) : suspend FlowCollector<CommonResponse>.(Throwable) -> Unit {

    /**
     * A toast appears only if errorMessage gives text; the stack trace is always printed
     * regardless of message.
     */
    override suspend fun invoke(collector: FlowCollector<CommonResponse>, throwable: Throwable) {
        throwable.printStackTrace()
        throwable.errorMessage?.let {
            viewModel.showMessageToast(it)
        }
    }
}
