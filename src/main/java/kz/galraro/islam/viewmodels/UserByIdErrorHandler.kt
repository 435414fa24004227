/*
 * On a failed user lookup, prints the stack trace and, when errorMessage gives non-null text,
 * shows that text through the view model.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.remote.User
import kz.galraro.islam.utils.extensions.errorMessage

class UserByIdErrorHandler(private val viewModel: FriendsViewModel) {

    suspend operator fun invoke(collector: FlowCollector<User>, e: Throwable) {
        e.printStackTrace()
        e.errorMessage?.let { viewModel.showMessageError(it) }
    }

}
