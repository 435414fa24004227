/*
 * Lists the products of one shop category and lets the user start a purchase. newInstance stores
 * the category id and title in the arguments Bundle. initView reads the title and attaches the
 * adapter, initLiveData feeds the view model's productsLD into that adapter, and initController
 * requests that category's products and the user's profile. A buy click on an item checks the
 * profile's intellect value before opening ShopProductBuyDialogFragment. Both the toolbar back
 * arrow and the back button leave through router.exit().
 */
package kz.galraro.islam.views.shop

import android.location.Location
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.github.terrakok.cicerone.Router
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.supportFragmentManager
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodel.AccountViewModel
import kz.galraro.islam.viewmodels.ShopViewModel
import kz.galraro.islam.views.adapter.ProductAdapter
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ShopProductsFragment  : BaseFragment<ShopViewModel>(ShopViewModel::class), BackButtonListener {

    override var layoutResId: Int = R.layout.fragment_product
    /**
     * Built from this fragment's tag and the background colour for the status bar.
     */
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(MainFragmentHelper(getFragmentTag(), statusBarColor = R.color.colorBackground))

    companion object {
        val TAG = "ShopProductsFragment"

        // The "category_id" and "category_title" keys written here are the ones initView and
        // initController read back.
        fun newInstance(categoryId: Int, categoryTitle: String): ShopProductsFragment {
            val fragment = ShopProductsFragment()
            val args = Bundle()
            args.putInt("category_id", categoryId)
            args.putString("category_title", categoryTitle)
            fragment.arguments = args
            return fragment
        }
    }

    private val router: Router by inject()

    override fun onStart() {
        super.onStart()
    }
    /**
     * The lazy delegate resolves on first access, which is in initController, so the fragment must
     * be attached by then for requireContext() to succeed.
     */
    val accountViewModel by viewModel<AccountViewModel> { parametersOf(requireContext(), sharedViewModell, parseBundle()) }

    override fun initView(savedInstanceState: Bundle?) {
        val imgBackToolbar = requireView().findViewById<ImageView>(R.id.imgBackToolbar)
        val txtTitleToolbar = requireView().findViewById<TextView>(R.id.txtTitleToolbar)
        val recyclerProduct = requireView().findViewById<RecyclerView>(R.id.recyclerProduct)

        imgBackToolbar.visible(true)
        imgBackToolbar.setOnClickListener {
            router.exit()
        }

        txtTitleToolbar.visible(true)
        txtTitleToolbar.text = arguments?.getString("category_title")

        recyclerProduct.adapter = productAdapter
    }

    override fun initLiveData() {
        with(viewModel.productsLD) {
            // Clearing this owner's earlier observers first means a repeated call does not add a
            // second observer that would submit every list twice.
            removeObservers(this@ShopProductsFragment)
            observe(this@ShopProductsFragment, Observer { it?.let { productAdapter.submitData(it) }})
        }
    }

    /**
     * Created with the fragment, but the click lambda reads accountViewModel only when an item is
     * tapped, long after initController has started the profile load.
     */
    private val productAdapter: ProductAdapter = ProductAdapter(
            { },
            { item ->
                val user = accountViewModel.profileLD.value
                // A missing profile counts here too: if profileLD has no value yet, the dialog
                // opens. Example: intellect null opens the dialog, 0 shows the toast, 5 opens the
                // dialog.
                if (user?.intellect == null) {
                    ShopProductBuyDialogFragment.newInstance(item).show(
                            supportFragmentManager,
                            ShopProductBuyDialogFragment.TAG
                    )
                } else {
                    if (user.intellect == 0) {
                        viewModel.showMessageToast(getString(R.string.not_enough_aqyl))
                    } else {
                        ShopProductBuyDialogFragment.newInstance(item).show(
                                supportFragmentManager,
                                ShopProductBuyDialogFragment.TAG
                        )
                    }
                }
            }
    )

    override fun initController() {
        (arguments?.getInt("category_id"))?.let { viewModel.getProducts(it) }
        accountViewModel.getProfileWithoutStatistic()
    }

    /**
     * Leaves through the router and returns true.
     */
    override fun onBackPressed(): Boolean {
        router.exit()
        return true
    }

    override fun internetError() { }
    override fun internetSuccess() { }
    override fun onLocationChanged(location: Location) { }
}
