package kz.galraro.islam.viewmodels

import kz.galraro.atirau.data.entities.remote.User
import kz.galraro.islam.R

//Подключаем функцию, выполняемую при успешном получении списка пользователей, но перед этим отфильтруем список,
//убрав в нём текущего пользователя и не показывая его в списке
class FriendsListHandler(
        private val viewModel: FriendsViewModel,
        private val isClear: Boolean,
        private val currentUserId: Int
) : suspend (List<User>) -> Unit {
    override suspend fun invoke(list: List<User>) {
        val resultlist = list.filter { it.id != currentUserId }
        // The check runs after filtering, so a page holding only the current user still ends
        // pagination.
        viewModel.paginator.isLastPage = resultlist.isEmpty()

        // The empty text is shown only on page 1; any other result clears it with "".
        if (viewModel.paginator.page == 1 && resultlist.isEmpty()) {
            viewModel.noDataLD.postValue(viewModel.resourceManager.getString(R.string.no_data_friends))
        } else {
            viewModel.noDataLD.postValue("")
        }

        viewModel.friendsListLD.postValue(Pair(isClear, resultlist))
    }
}
