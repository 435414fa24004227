/*
 * Collects card details and asks the view model to pay for the tariff given in the arguments, then
 * runs the 3-D Secure step in a web view. When need3DSecureCheckLD gives a model with an ACS URL,
 * the model is kept and the bank page is posted with PaReq, MD and TermUrl form fields. When the
 * web view starts loading TERM_URL, that load is stopped, and the PaRes query parameter plus the
 * kept transaction id finish the payment. tariffBoughtLD closes the screen.
 */
package kz.galraro.islam.views.payment

import android.annotation.SuppressLint
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Observer
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_online_payment.*
import kz.galraro.atirau.data.entities.remote.PaymentModel
import kz.galraro.atirau.data.entities.remote.Tariff
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.OnlinePaymentViewModel
import org.koin.android.ext.android.inject
import java.net.URLEncoder

/**
 * Pays for a tariff by card. When the bank asks for a 3-D Secure check, its page opens in the web
 * view below the form; the bank's answer comes back to TERM_URL and finishes the payment.
 */
class OnlinePaymentFragment : BaseFragment<OnlinePaymentViewModel>(OnlinePaymentViewModel::class), BackButtonListener {

    companion object {
        val TAG = "OnlinePaymentFragment"
        /**
         * Where the bank's 3-D Secure page returns to, with the PaRes as a query parameter.
         */
        const val TERM_URL = "https://payment-return.example/3ds"

        fun newInstance(tariff: Tariff): OnlinePaymentFragment {
            val fragment = OnlinePaymentFragment()
            // Stored as Serializable; initView reads it for the label and initController hands it
            // to the view model.
            fragment.arguments = Bundle().apply { putSerializable("tariff", tariff) }
            return fragment
        }
    }

    private val router: Router by inject()

    override var layoutResId: Int = R.layout.fragment_online_payment
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(getFragmentTag(), isShowBottomNavigation = false, statusBarColor = R.color.colorBackground)
    )

    /**
     * Set when the 3-D Secure check starts; until then a return to TERM_URL has no transaction id
     * and sends nothing.
     */
    private var paymentModel: PaymentModel? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(savedInstanceState: Bundle?) {
        imgBackToolbar.visible(true)
        imgBackToolbar.setSafelyClickListener { onBackPressed() }
        txtTitleToolbar.visible(true)
        txtTitleToolbar.text = getString(R.string.online_payment)

        val tariff = arguments?.getSerializable("tariff") as? Tariff
        // A missing tariff shows an empty name and a price of 0.
        txtTariffOnlinePayment.text = getString(R.string.tariff_price, tariff?.name ?: "", tariff?.price ?: 0)

        btnPayOnlinePayment.setSafelyClickListener {
            viewModel.closeKeyBoard()
            // Each field is trimmed and a null text becomes empty; nothing is checked here before
            // the call.
            viewModel.makePayment(
                edtNameOnlinePayment.text?.toString()?.trim() ?: "",
                edtNumberOnlinePayment.text?.toString()?.trim() ?: "",
                edtDateOnlinePayment.text?.toString()?.trim() ?: "",
                edtCvvOnlinePayment.text?.toString()?.trim() ?: ""
            )
        }

        // Enabled for the bank's page, which opens in this web view.
        webView3dsOnlinePayment.settings.javaScriptEnabled = true
        webView3dsOnlinePayment.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: android.graphics.Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Matched by prefix, so the query string that follows TERM_URL does not stop the
                // match.
                if (url?.startsWith(TERM_URL) == true) {
                    // Stopped so the return page never loads; the answer is read from the URL
                    // itself.
                    view?.stopLoading()
                    webView3dsOnlinePayment.visible(false)
                    val paRes = Uri.parse(url).getQueryParameter("PaRes")
                    val md = paymentModel?.transactionId?.toString()
                    // Both values must be present; otherwise the bank page just closes and nothing
                    // is sent.
                    if (paRes != null && md != null) viewModel.finish3DSecurePayment(md, paRes)
                }
            }
        }
    }

    override fun initLiveData() {
        viewModel.need3DSecureCheckLD.removeObservers(this)
        viewModel.need3DSecureCheckLD.observe(this, Observer { model ->
            val acsUrl = model?.acsUrl ?: return@Observer
            // Kept so the web view client sends the same transaction id back as MD.
            paymentModel = model
            // A form body for the POST, with each value URL-encoded in UTF-8; a null PaReq or
            // transaction id is sent as an empty value.
            val postData = "PaReq=" + URLEncoder.encode(model.paReq ?: "", "UTF-8") +
                "&MD=" + URLEncoder.encode(model.transactionId?.toString() ?: "", "UTF-8") +
                "&TermUrl=" + URLEncoder.encode(TERM_URL, "UTF-8")
            webView3dsOnlinePayment.visible(true)
            webView3dsOnlinePayment.postUrl(acsUrl, postData.toByteArray())
        })
        viewModel.tariffBoughtLD.removeObservers(this)
        viewModel.tariffBoughtLD.observe(this, Observer {
            // Any emission closes the screen, whatever its value.
            router.exit()
        })
    }

    override fun initController() {
        // Null when the argument is missing or is not a Tariff.
        viewModel.tariff = arguments?.getSerializable("tariff") as? Tariff
    }

    override fun onBackPressed(): Boolean {
        // Back closes the bank's page first, then the form.
        if (webView3dsOnlinePayment.visibility == android.view.View.VISIBLE) webView3dsOnlinePayment.visible(false)
        else router.exit()
        return true
    }

    override fun internetSuccess() {
    }

    override fun internetError() {
    }

    override fun onLocationChanged(location: Location) {
    }
}
