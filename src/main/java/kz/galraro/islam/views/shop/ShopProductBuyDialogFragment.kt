/*
 * Dialog that buys some quantity of one product, passed in as a Parcelable argument. The count
 * starts at 1, the minus and plus buttons change it, and showCount redraws both the count and the
 * total after every change. The buy button hands the product and count to
 * ShopViewModel.buyProduct, and any value later published on productBoughtLD closes the dialog.
 * onStart stretches the window full screen over a translucent background.
 */
package kz.galraro.islam.views.shop

import android.location.Location
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.Observer
import kotlinx.android.synthetic.main.dialog_fragment_product_buy.*
import kz.galraro.atirau.data.entities.remote.shop.Product
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseDialogFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setImageUrlWithBaseUrl
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.ShopViewModel

/**
 * Buys a product: the count is chosen with minus and plus, the total is price × count.
 */
class ShopProductBuyDialogFragment : BaseDialogFragment<ShopViewModel>(ShopViewModel::class), BackButtonListener {

    companion object {
        val TAG = "ShopProductBuyDialogFragment"

        /**
         * Stores the product under the "product" key, which the lazy product property reads back,
         * so the two keys must stay the same.
         */
        fun newInstance(product: Product): ShopProductBuyDialogFragment {
            val fragment = ShopProductBuyDialogFragment()
            fragment.arguments = Bundle().apply { putParcelable("product", product) }
            return fragment
        }
    }

    override var layoutResId: Int = R.layout.dialog_fragment_product_buy
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(getFragmentTag(), statusBarColor = R.color.colorBackground)
    )

    /**
     * Null when the dialog was built without newInstance; then the image and text stay empty, the
     * total shows 0 and buy does nothing.
     */
    private val product: Product? by lazy { arguments?.getParcelable<Product>("product") }
    private var count = 1

    override fun onStart() {
        super.onStart()
        // This runs after super.onStart, when the dialog is already showing, so the flags and the
        // MATCH_PARENT layout apply to the visible window.
        dialog?.window?.let {
            it.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            it.setBackgroundDrawableResource(R.color.colorBlackTransparent1)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        imgIconProductBuy.setImageUrlWithBaseUrl(product?.image)
        txtDescProductBuy.visible(!product?.description.isNullOrEmpty())
        txtDescProductBuy.text = product?.description
        showCount()

        imgMinusProductBuy.setSafelyClickListener {
            // The count never drops below 1; at 1, minus only redraws.
            if (count > 1) count--
            showCount()
        }
        imgPlusProductBuy.setSafelyClickListener {
            count++
            showCount()
        }
        btnBuyProductBuy.setSafelyClickListener {
            product?.let { viewModel.buyProduct(it, count) }
        }
        imgCloseProductBuy.setSafelyClickListener { dismiss() }
    }

    private fun showCount() {
        txtCountProductBuy.text = count.toString()
        // The total is price times count, with a missing price read as 0; for example, price 150
        // and count 3 show 450 followed by the lowercased aqyl string.
        txtTotalProductBuy.text = "${(product?.price ?: 0) * count} ${getString(R.string.aqyl).lowercase()}"
    }

    override fun initLiveData() {
        viewModel.productBoughtLD.removeObservers(this)
        // Any emission, whatever its value, dismisses the dialog.
        viewModel.productBoughtLD.observe(this, Observer {
            dismiss()
        })
    }

    override fun initController() {
    }

    override fun onBackPressed(): Boolean {
        dismiss()
        return true
    }

    override fun internetSuccess() {
    }

    override fun internetError() {
    }

    override fun onLocationChanged(location: Location) {
    }
}
