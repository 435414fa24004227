/*
 * Loads the public and friends rating lists page by page from the repository and posts each page
 * to LiveData. Each fetch shows the progress bar on start, hides it on completion, and shows a
 * message for errors. One Paginator holds the current page and the end-of-list flag, and the
 * next-page methods advance it and fetch again.
 */
package kz.galraro.islam.viewmodels

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kz.galraro.atirau.data.entities.common.Paginator
import kz.galraro.atirau.data.entities.remote.User
import kz.galraro.atirau.data.storage.utils.LocaleStorage
import kz.galraro.atirau.domain.repository.RatingRepository
import kz.galraro.islam.utils.base.BaseViewModel
import kz.galraro.islam.utils.base.SharedViewModel
import kz.galraro.islam.utils.extensions.errorMessage
import kz.galraro.islam.utils.system.ResourceManager

class RatingViewModel(
	override val resourceManager: ResourceManager,
	override val sharedViewModel: SharedViewModel,
	private val ratingRepository: RatingRepository,
	private val localeStorage: LocaleStorage
) : BaseViewModel(resourceManager, sharedViewModel) {

	val totalRatingLD = MutableLiveData<List<User>>()
	val friendsRatingLD = MutableLiveData<List<User>>()
	val noDataRatingLD = MutableLiveData<Boolean>()
	/**
	 * One instance serves both the public and friends lists, so both next-page methods advance the
	 * same page counter and end flag.
	 */
	val paginator = Paginator()

	fun getTotalRatings(page: Int) {
		doWork {
			ratingRepository
				.getPublicRatings(page)
				.catch {
					it.errorMessage?.let { error -> showMessageError(error) }
					it.printStackTrace()
				}
				.onStart { showProgressBar(true) }
				.onEach { items ->
					paginator.isLastPage = items.isEmpty()
					val needItems = items.toMutableList()
					val user = localeStorage.user
					// On the first page, show the current user at index 9 when they rank below the top 20
					if (page == 1 && needItems.size > 9) {
						// A missing user counts as position 0, so nothing is inserted. With a
						// 20-item page and position 35, the user goes in at index 9, giving 21
						// items.
						val userPosition = user?.position ?: 0
						if (userPosition > 20) {
							user?.isCurrentUser = true
							// The non-null assertion holds because a position above 20 can only
							// come from a non-null user.
							needItems.add(9, user!!)
						}
					}
					totalRatingLD.postValue(needItems)
				}
				.onCompletion { showProgressBar(false) }
				.collect()
		}
	}

	fun getTotalNextPage() {
		// An empty page sets isLastPage, after which further calls fetch nothing.
		if (!paginator.isLastPage) {
			paginator.page += 1
			getTotalRatings(paginator.page)
		}
	}

	fun getFriendsRatings(page: Int) {
		doWork {
			ratingRepository
				.getFriendsRatings(page)
				.catch {
					it.errorMessage?.let { error -> showMessageError(error) }
					it.printStackTrace()
				}
				.onStart { showProgressBar(true) }
				.onEach { items ->
					noDataRatingLD.postValue(page == 1 && items.isEmpty())
					// An empty first page also sets noDataRatingLD to true. Later empty pages only
					// stop paging.
					paginator.isLastPage = items.isEmpty()
					friendsRatingLD.postValue(items)
				}
				.onCompletion { showProgressBar(false) }
				.collect()
		}
	}

	fun getFriendsNextPage() {
		if (!paginator.isLastPage) {
			paginator.page += 1
			getFriendsRatings(paginator.page)
		}
	}
}
