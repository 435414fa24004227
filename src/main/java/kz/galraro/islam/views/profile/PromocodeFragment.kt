/*
 * Shows a full-screen dialog where the user types a promo code and sends it through the shared
 * account view model. initView wires the submit button, the close icon and the dimmed backdrop.
 * initLiveData waits for the model's activation result, then clears the field, shows a
 * confirmation toast and closes the dialog. The system back press goes through the router instead
 * of dismissing the dialog directly.
 */
package kz.galraro.islam.views.profile

import android.location.Location
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.Observer
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.dialog_fragment_promocode.*
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseDialogFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodel.AccountViewModel
import org.koin.android.ext.android.inject

class PromocodeFragment : BaseDialogFragment<AccountViewModel>(AccountViewModel::class), BackButtonListener {

    companion object{
        val TAG: String = "PromocodeFragment"

        fun newInstance(): PromocodeFragment{
            return PromocodeFragment()
        }
    }

    private val router: Router by inject(mode = LazyThreadSafetyMode.NONE)

    override var layoutResId: Int = R.layout.dialog_fragment_promocode
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
            MainFragmentHelper(getFragmentTag(), statusBarColor = R.color.colorBackground)
    )

    override fun onStart() {
        super.onStart()
        // The dialog or its window may be null, and then this block is skipped; MATCH_PARENT plus
        // the no-limits flag lets the translucent background fill the whole screen, so the
        // backdrop tap area covers everything outside the content.
        dialog?.window?.let{
            it.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            it.setBackgroundDrawableResource(R.color.colorBlackTransparent1)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        btnReadyPromocode.setSafelyClickListener {
            // Only the length is checked, so an empty field sends nothing and gives no feedback,
            // while whitespace-only text is still sent.
            if (edtPromoPromocode.text.toString().length > 0)
                viewModel.activatePromocode(edtPromoPromocode.text.toString())
        }

        imgClosePromocode.setSafelyClickListener {
            dismiss()
        }

        // Tapping the dimmed area around the dialog closes it
        rootPromocode.setSafelyClickListener {
            dismiss()
        }
    }

    override fun initController() {

    }

    override fun initLiveData() {

        // Drops any earlier observers owned by this fragment before adding one, so calling
        // initLiveData again cannot stack observers that would each toast and dismiss.
        viewModel.prmocodeActivatedLD.removeObservers(this)
        viewModel.prmocodeActivatedLD.observe(this, Observer{
            // A null value is ignored, so only a non-null result counts as a successful
            // activation.
            it ?: return@Observer

            edtPromoPromocode.setText("")
            viewModel.showMessageToast(getString(R.string.promo_activated))
            dismiss()
        })
    }

    override fun internetSuccess() {

    }

    override fun internetError() {

    }

    override fun onLocationChanged(location: Location) {

    }

    override fun onBackPressed(): Boolean {
        // Returning true marks the press as consumed after the router leaves this screen.
        router.exit()
        return true
    }
}
