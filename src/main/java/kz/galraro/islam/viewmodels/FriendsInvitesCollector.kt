/*
 * Applies each page of friend invites to the view model: it sets the paginator's last-page flag,
 * sets or clears the empty-state text, then posts the list paired with isClear.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.remote.User
import kz.galraro.islam.R

class FriendsInvitesCollector(private val viewModel: FriendsViewModel, private val isClear: Boolean) : FlowCollector<List<User>?> {

    override suspend fun emit(value: List<User>?) {
        viewModel.paginator.isLastPage = value.isNullOrEmpty()

        // The message appears only for an empty first page; an empty later page ends paging and
        // clears the text.
        if (viewModel.paginator.page == 1 && value.isNullOrEmpty())
            viewModel.noDataLD.postValue(viewModel.resourceManager.getString(R.string.no_data_friends_invite))
        else
            viewModel.noDataLD.postValue("")
        viewModel.friendsListLD.postValue(Pair(isClear, value ?: emptyList()))
    }

}
