/*
 * Hides the progress bar when loading of a user list ends.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.remote.User

//Подключаем функцию, выполняемую в конце загрузки списка
class FriendsFinishHandler (
        private val viewModel: FriendsViewModel
) : suspend FlowCollector<List<User>>.(Throwable?) -> Unit {

    /**
     * The throwable is ignored, so the progress bar is hidden whether or not loading failed.
     */
    override suspend fun invoke(collector: FlowCollector<List<User>>, throwable: Throwable?) {
        viewModel.showProgressBar(false)
    }
}
