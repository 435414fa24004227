/*
 * Shows the progress bar as the user lookup starts; UserByIdFinishHandler hides it afterwards.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.remote.User

class UserByIdStartHandler(private val viewModel: FriendsViewModel) {

    suspend operator fun invoke(collector: FlowCollector<User>) =
        viewModel.showProgressBar(true)

}
