/*
 * Shows a feedback screen with a toolbar back arrow, a text field and a send button. Tapping send
 * passes the field's current text to the view model's sendFeedback. When the view model's
 * feedbackSentLD later emits a non-null value, the field is cleared. Both the toolbar arrow and
 * the device back button leave the screen through the injected Cicerone router's exit().
 */
package kz.galraro.islam.views.feedback

import android.location.Location
import android.os.Bundle
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_feedback.*
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.FeedbackViewModel
import org.koin.android.ext.android.inject

class FeedbackFragment : BaseFragment<FeedbackViewModel>(FeedbackViewModel::class),
    BackButtonListener {

    companion object {
        val TAG = "FeedbackFragment"

        fun newInstance(): FeedbackFragment {
            return FeedbackFragment()
        }
    }

    private val router: Router by inject()
    override var layoutResId: Int = R.layout.fragment_feedback
    /**
     * The tag comes from a MainFragmentHelper that hides the bottom navigation and uses
     * colorBackground for the status bar.
     */
    override var fragmentMainTag: String =
        MainFragmentHelper.getJsonFragmentTag(
            MainFragmentHelper(
                getFragmentTag(),
                isShowBottomNavigation = false,
                statusBarColor = R.color.colorBackground
            )
        )

    override fun initController() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        imgBackToolbar.visible(true)
        imgBackToolbar.setSafelyClickListener {
            router.exit()
        }
        txtTitleToolbar.visible(true)
        txtTitleToolbar.text = getString(R.string.feedback)

        btnSendFeedback.setSafelyClickListener {
            viewModel.sendFeedback(edtFeedback.text.toString())
        }
    }

    override fun initLiveData() {
        with(viewModel) {
            // Dropping this fragment's earlier observers first keeps a single observer even if
            // initLiveData runs again. Without it, one emission would clear the field through
            // several observers.
            feedbackSentLD.removeObservers(this@FeedbackFragment)
            feedbackSentLD.observe(this@FeedbackFragment) {
                // A null emission leaves the typed text in place.
                if (it != null) {
                    edtFeedback.setText("")
                }
            }
        }
    }

    override fun internetError() {

    }

    override fun internetSuccess() {

    }

    override fun onBackPressed(): Boolean {
        router.exit()
        // Returning true marks the back press as handled, so only the router's exit runs.
        return true
    }

    override fun onLocationChanged(location: Location) {

    }
}
