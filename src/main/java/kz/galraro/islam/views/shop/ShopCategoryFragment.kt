/*
 * Lists the shop's product categories and opens a category's products on tap. initController asks
 * ShopViewModel for the categories, initLiveData feeds each non-null list the view model publishes
 * into the adapter, and the adapter's click lambda navigates through the injected Cicerone router.
 * Back does not step back; it replaces the whole chain with the home screen.
 */
package kz.galraro.islam.views.shop

import android.location.Location
import android.os.Bundle
import androidx.lifecycle.Observer
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_shop_category.*
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.ShopViewModel
import kz.galraro.islam.views.adapter.ProductCategoryAdapter
import org.koin.android.ext.android.inject

/**
 * The shop's product categories; a category opens its products.
 */
class ShopCategoryFragment : BaseFragment<ShopViewModel>(ShopViewModel::class), BackButtonListener {

    companion object {
        val TAG = "ShopCategoryFragment"

        fun newInstance() = ShopCategoryFragment()
    }

    private val router: Router by inject()

    override var layoutResId: Int = R.layout.fragment_shop_category
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(getFragmentTag(), statusBarColor = R.color.colorBackground)
    )

    /**
     * A category without an id does nothing on tap, and a missing name is passed on as an empty
     * title.
     */
    private val categoryAdapter = ProductCategoryAdapter { category ->
        category.id?.let { router.navigateTo(Screens.shopProducts(it, category.name ?: "")) }
    }

    override fun initView(savedInstanceState: Bundle?) {
        txtTitleToolbar.visible(true)
        txtTitleToolbar.text = getString(R.string.shop)
        recyclerShopCategory.adapter = categoryAdapter
    }

    override fun initLiveData() {
        // Removing earlier observers first means a repeated initLiveData call does not attach a
        // second observer that would submit every list twice.
        viewModel.productCategoriesLD.removeObservers(this)
        viewModel.productCategoriesLD.observe(this, Observer { categories ->
            categories?.let { categoryAdapter.submitData(it) }
        })
    }

    override fun initController() {
        viewModel.getProductCategories()
    }

    override fun onBackPressed(): Boolean {
        // newRootChain clears the back stack, so back from here always lands on home and never on
        // the screen that opened the shop.
        router.newRootChain(Screens.home())
        return true
    }

    override fun internetSuccess() {
    }

    override fun internetError() {
    }

    override fun onLocationChanged(location: Location) {
    }
}
