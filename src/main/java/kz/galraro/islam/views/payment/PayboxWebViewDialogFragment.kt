/*
 * Shows a full-screen dialog that loads a payment URL, passed in the arguments, into a WebView
 * with JavaScript enabled. After each page finishes loading, the WebView client shows or hides a
 * back icon. Tapping that icon calls the supplied callback and dismisses the dialog. The system
 * back key does the same, but only while the icon is visible; otherwise the key is swallowed and
 * the dialog stays open. The callback lives only as a constructor property, while the URL travels
 * in the arguments bundle.
 */
package kz.galraro.islam.views.payment

import android.annotation.SuppressLint
import android.location.Location
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.core.view.isVisible
import com.github.terrakok.cicerone.Router
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseDialogFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.TariffViewModel
import org.koin.android.ext.android.inject

class PayboxWebViewDialogFragment(val onBackButtonClickListener: () -> Unit = {}) :
    BaseDialogFragment<TariffViewModel>(TariffViewModel::class),
    BackButtonListener {

    companion object {
        val TAG = "WebViewFragment"
        /**
         * The URL is stored under the "url" key, the same key initView reads it back from.
         */
        fun newInstance(url: String, onBackButtonClickListener: () -> Unit): PayboxWebViewDialogFragment {
            val fragment = PayboxWebViewDialogFragment(onBackButtonClickListener)
            val args = Bundle()
            args.putString("url", url)
            fragment.arguments = args
            return fragment
        }
    }

    private val router: Router by inject()

    override var layoutResId = R.layout.fragment_paybox_web_view
    override var fragmentMainTag = MainFragmentHelper.getJsonFragmentTag(MainFragmentHelper(fragmentTag = getFragmentTag(), isShowBottomNavigation = false, statusBarColor = R.color.colorBackground))

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            this.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            // Here the window background is a translucent black rather than fully transparent.
            this.setBackgroundDrawableResource(R.color.colorBlackTransparent1)
            this.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun initLiveData() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.imgBackPayboxWebView).setSafelyClickListener {
            onBackButtonClickListener()
            dismiss()
        }
        requireView().findViewById<WebView>(R.id.webViewPaybox).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.webViewPaybox).webChromeClient = WebChromeClient()
        // This refers to the property declared at the bottom of the class. Property initialisers
        // run during construction, before initView, so it is already set here.
        requireView().findViewById<WebView>(R.id.webViewPaybox).webViewClient = webViewClient
        // If there is no "url" argument, nothing is loaded and the page stays blank.
        arguments?.getString("url")?.let {
            requireView().findViewById<WebView>(R.id.webViewPaybox).loadUrl(it)
        }
    }

    override fun initController() {

    }

    override fun onBackPressed(): Boolean {
        // Back is always reported as handled. While the icon is hidden, this keeps the dialog open
        // in the middle of payment.
        if(requireView().findViewById<ImageView>(R.id.imgBackPayboxWebView).isVisible) {
            onBackButtonClickListener()
            dismiss()
        }
        return true
    }

    override fun internetError() {

    }

    override fun internetSuccess() {

    }

    override fun onLocationChanged(location: Location) {

    }

    // The back button is shown only once the payment page has redirected back to the app's site
    private val webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            requireView().findViewById<ImageView>(R.id.imgBackPayboxWebView)?.visible(url?.contains("https://payment-return.example") ?: false)
        }
    }
}
