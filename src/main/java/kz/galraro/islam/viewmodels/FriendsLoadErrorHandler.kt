/*
 * Reports user list load failures through the view model's error message and logs the stack trace.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.remote.User
import kz.galraro.islam.utils.extensions.errorMessage

//Добавляем обработчик ошибок для исключений загрузки пользователей, если таковые имеются
class FriendsLoadErrorHandler (
        private val viewModel: FriendsViewModel
) : suspend FlowCollector<List<User>>.(Throwable) -> Unit {

    override suspend fun invoke(collector: FlowCollector<List<User>>, throwable: Throwable) {
        val errorMessage  = throwable.errorMessage

        // Failures with no readable message show nothing on screen, yet they are still logged
        // below.
        errorMessage?.let {
            viewModel.showMessageError(it)
        }
        throwable.printStackTrace()
    }
}
