package kz.galraro.islam.viewmodels

import kz.galraro.atirau.data.entities.remote.User

class FriendsSearchCollector(private val isClear: Boolean, private val viewModel: FriendsViewModel) {
    suspend operator fun invoke(friends: List<User>?) {
        // An empty follow-up page means there is nothing more to load
        if (!isClear) viewModel.paginator.isLastPage = friends.isNullOrEmpty()
        // A null result posts nothing, while an empty list is still posted along with isClear.
        friends?.let { viewModel.friendsLD.postValue(Pair(isClear, it)) }
    }
}
