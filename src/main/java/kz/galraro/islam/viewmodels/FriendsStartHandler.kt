/*
 * Shows the progress bar as loading of a user list begins.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.remote.User

//Подключаем функцию, выполняемую в начале загрузки списка
class FriendsStartHandler (
        private val viewModel: FriendsViewModel
) : suspend FlowCollector<List<User>>.() -> Unit {

    /**
     * Pairs with FriendsFinishHandler, which hides the same progress bar at the end.
     */
    override suspend fun invoke(collector: FlowCollector<List<User>>) {
        viewModel.showProgressBar(true)
    }
}
