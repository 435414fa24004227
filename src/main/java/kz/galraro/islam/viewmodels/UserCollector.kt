package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.remote.User

class UserCollector(private val viewModel: FriendsViewModel) : FlowCollector<User> {

    override suspend fun emit(value: User) {
        viewModel.userLD.postValue(value)
        // Rank is recomputed from point, gender and isPremiumAccount for every emitted user.
        viewModel.initRang(value.point, value.gender, value.isPremiumAccount)

    }
}
