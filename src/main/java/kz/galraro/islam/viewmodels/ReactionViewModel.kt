/*
 * Loads the user's reaction categories from ReactionRepository into LiveData for the UI, and sends
 * new reactions back. Both actions collect their repository flows inside doWork. Errors are
 * printed, and a message is shown when one can be derived. After each successful send,
 * getBoughtProducts is called again so the list is refreshed.
 */
package kz.galraro.islam.viewmodels

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kz.galraro.atirau.data.entities.remote.shop.BasketCategory
import kz.galraro.atirau.data.entities.remote.shop.ProductBasket
import kz.galraro.atirau.domain.repository.ReactionRepository
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseViewModel
import kz.galraro.islam.utils.base.SharedViewModel
import kz.galraro.islam.utils.extensions.errorMessage
import kz.galraro.islam.utils.system.ResourceManager

class ReactionViewModel(
    override val resourceManager: ResourceManager,
    override val sharedViewModel: SharedViewModel,
    private val reactionRepository: ReactionRepository
) : BaseViewModel(resourceManager, sharedViewModel) {

    /**
     * Holds only categories with at least one product. postValue lets the flow collector update it
     * off the main thread.
     */
    val productCategoriesLD = MutableLiveData<List<BasketCategory>>()

    /**
     * True when no category has products. For example, three categories with null or empty product
     * lists post true.
     */
    val noDataLD = MutableLiveData<Boolean>()

    fun getBoughtProducts() = doWork {
        reactionRepository.getBoughtReactions()
            .catch { error ->
                error.printStackTrace()
                // Errors without a derivable message are only printed, so the UI gets no feedback.
                error.errorMessage?.let { message ->
                    showMessageError(message)
                }
            }
            .collect { categories ->
                // Only categories that contain products are shown
                val prod = categories.filter { !it.products.isNullOrEmpty() }
                productCategoriesLD.postValue(prod)
                noDataLD.postValue(prod.filter { !it.products.isNullOrEmpty() }.isEmpty())
            }
    }

    fun sendReaction(gameId: Int, roundId: Int, productBasket: ProductBasket) = doWork {
        // A null basketId is sent as 0.
        reactionRepository.sendReaction(gameId, roundId, productBasket.basketId ?: 0, 1)
            .catch { error ->
                error.printStackTrace()
                error.errorMessage?.let { message ->
                    showMessageError(message)
                }
            }
            .onStart {
                showProgressBar(true)
            }
            .onCompletion {
                // onCompletion also runs after catch has handled an error, so the progress bar is
                // always hidden.
                showProgressBar(false)
            }
            .collect {
                // Runs for every value the send flow emits.
                showMessageToast(resourceManager.getString(R.string.reaction_sent))
                // Reload the list after a successful reaction
                getBoughtProducts()
            }
    }

}
