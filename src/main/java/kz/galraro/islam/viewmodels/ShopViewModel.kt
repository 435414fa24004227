/*
 * Runs three repository calls, each behind the progress bar with errors sent to showError. The
 * category and product lists go to plain LiveData, so a returning screen still shows them. A
 * purchase is a one-shot event.
 */
package kz.galraro.islam.viewmodels

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kz.galraro.atirau.data.entities.remote.shop.Product
import kz.galraro.atirau.data.entities.remote.shop.ProductCategory
import kz.galraro.atirau.domain.repository.ShopRepository
import kz.galraro.islam.utils.base.BaseViewModel
import kz.galraro.islam.utils.base.SharedViewModel
import kz.galraro.islam.utils.system.OnceMutableLiveData
import kz.galraro.islam.utils.system.ResourceManager

/**
 * The shop: product categories, the products of one category, and buying a product.
 */
class ShopViewModel(
    override val resourceManager: ResourceManager,
    override val sharedViewModel: SharedViewModel,
    private val shopRepository: ShopRepository
) : BaseViewModel(resourceManager, sharedViewModel) {

    val productCategoriesLD = MutableLiveData<List<ProductCategory>>()
    val productsLD = MutableLiveData<List<Product>>()
    val productBoughtLD = OnceMutableLiveData<Product>()

    fun getProductCategories() {
        doWork {
            shopRepository.getProductCategories()
                .catch { showError(it) }
                .onStart { showProgressBar(true) }
                .onCompletion { showProgressBar(false) }
                .collect { productCategoriesLD.postValue(it) }
        }
    }

    /**
     * A null data field clears the list rather than leaving the previous category's products on
     * screen.
     */
    fun getProducts(catId: Int) {
        doWork {
            shopRepository.getProduct(catId)
                .catch { showError(it) }
                .onStart { showProgressBar(true) }
                .onCompletion { showProgressBar(false) }
                .collect { productsLD.postValue(it.data ?: listOf()) }
        }
    }

    /**
     * count defaults to one item.
     */
    fun buyProduct(product: Product, count: Int = 1) {
        // A product without an id is dropped silently, with no request and no message.
        val productId = product.id ?: return
        doWork {
            shopRepository.buyProduct(productId, count)
                .catch { showError(it) }
                .onStart { showProgressBar(true) }
                .onCompletion { showProgressBar(false) }
                .collect { response ->
                    response.message?.let { showMessageToast(it) }
                    // Posts the product that was passed in, not one from the answer, after any
                    // server message has been toasted.
                    productBoughtLD.postValue(product)
                }
        }
    }
}
