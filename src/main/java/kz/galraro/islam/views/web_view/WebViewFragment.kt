/*
 * Loads one URL, passed as the "url" argument, into a WebView with JavaScript enabled. A plain
 * WebViewClient keeps followed links inside this view, so the page builds its own history. Back
 * walks that history before the router leaves the screen, while the toolbar back icon leaves at
 * once and skips the page history.
 */
package kz.galraro.islam.views.web_view

import android.annotation.SuppressLint
import android.location.Location
import android.os.Bundle
import android.webkit.WebViewClient
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_web_view.*
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.TariffViewModel
import org.koin.android.ext.android.inject

/**
 * Shows one web page (e.g. the privacy policy); back goes back in the page's history first.
 */
class WebViewFragment : BaseFragment<TariffViewModel>(TariffViewModel::class), BackButtonListener {

    companion object {
        val TAG = "WebViewFragment"

        fun newInstance(url: String): WebViewFragment {
            val fragment = WebViewFragment()
            // Read back in initView under the same key; with no url the WebView stays blank.
            fragment.arguments = Bundle().apply { putString("url", url) }
            return fragment
        }
    }

    private val router: Router by inject()

    override var layoutResId: Int = R.layout.fragment_web_view
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(getFragmentTag(), isShowBottomNavigation = false, statusBarColor = R.color.colorBackground)
    )

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(savedInstanceState: Bundle?) {
        imgBackToolbar.visible(true)
        imgBackToolbar.setSafelyClickListener { router.exit() }
        webViewWebView.settings.javaScriptEnabled = true
        // Setting any WebViewClient makes link clicks load inside this WebView instead of being
        // handed to another app.
        webViewWebView.webViewClient = WebViewClient()
        arguments?.getString("url")?.let { webViewWebView.loadUrl(it) }
    }

    override fun initLiveData() {
    }

    override fun initController() {
    }

    override fun onBackPressed(): Boolean {
        // Back always reports handled: the WebView goes one page back, or the router exits once
        // there is no earlier page.
        if (webViewWebView.canGoBack()) webViewWebView.goBack() else router.exit()
        return true
    }

    override fun internetSuccess() {
    }

    override fun internetError() {
    }

    override fun onLocationChanged(location: Location) {
    }
}
