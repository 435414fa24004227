package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.common.CommonResponse
import kz.galraro.islam.utils.extensions.errorMessage

//Добавляем обработчик ошибок для принятия предложения о дружбе
class FriendAcceptErrorHandler(
        private val viewModel: FriendsViewModel
) : suspend FlowCollector<CommonResponse>.(Throwable) -> Unit {

    /**
     * A toast is shown only when errorMessage gives text; the stack trace is printed in every
     * case.
     */
    override suspend fun invoke(collector: FlowCollector<CommonResponse>, throwable: Throwable) {
        throwable.printStackTrace()
        throwable.errorMessage?.let {
            viewModel.showMessageToast(it)
        }
    }
}
