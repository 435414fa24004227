/*
 * Hosts the three slider pages in a ViewPager, links a page indicator and a title to it, and sends
 * the user to the sign-select screen. initView first runs initSlider to attach the adapter,
 * indicator and page listener. It then wires the start button, which steps through the pages by
 * index, and the skip text, which leaves at once. Both exits replace the current screen through
 * the router instead of adding one on top.
 */
package kz.galraro.islam.views.slider

import android.location.Location
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_slider_base.view.*
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodel.AccountViewModel
import kz.galraro.islam.views.adapter.FragmentViewPagerAdapter
import org.koin.android.ext.android.inject

class SliderBaseFragment : BaseFragment<AccountViewModel>(
    AccountViewModel::class
), BackButtonListener {

    private val router: Router by inject()
    override var layoutResId: Int = R.layout.fragment_slider_base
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

    override fun initLiveData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        initSlider()
        // Page indices run from 0 to 2 for the three adapter pages. A tap on page 0 or 1 jumps to
        // the next page without animation, and a tap on page 2 replaces this screen.
        view!!.btnStartSliderBase.setSafelyClickListener {
            // Move to the next slide; after the last one go to sign-in selection
            if (view!!.viewPagerSliderBase.currentItem < 2){
                view!!.viewPagerSliderBase.setCurrentItem(view!!.viewPagerSliderBase.currentItem + 1, false)
            } else {
                router.replaceScreen(Screens.signSelect())
            }
        }
        // Leaves from any page, without stepping through the rest.
        view!!.txtSkipSliderBase.setSafelyClickListener {
            router.replaceScreen(Screens.signSelect())
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onBackPressed(): Boolean {
        router.exit()
        return true
    }

    override fun internetSuccess() {
    }

    override fun internetError() {
    }

    override fun onLocationChanged(location: Location) {
    }

    private fun initSlider(){
        // Each call creates fresh page instances owned by childFragmentManager, so their lifecycle
        // follows this fragment. The list order sets the indices 0 to 2 that the button and the
        // title logic depend on.
        val sliderAdapter = FragmentViewPagerAdapter(
            requireContext(), childFragmentManager,
            listOf(
                Slider1Fragment.newInstance(),
                Slider2Fragment.newInstance(),
                Slider3Fragment.newInstance()
            )
        )
        view!!.viewPagerSliderBase.adapter = sliderAdapter
        view!!.viewPagerIndicatorSliderBase.apply {
            // The adapter is set first, so the indicator links to a pager that already holds the
            // three pages.
            setViewPager(view!!.viewPagerSliderBase)
        }

        view!!.viewPagerSliderBase.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {}

            // Runs on page changes, not for the page already shown when the listener is added, so
            // the title for the first page at start is not set here. A position outside 0..2
            // leaves the title unchanged.
            override fun onPageSelected(position: Int) {
                when(position){
                    0 -> view!!.txtTitleSliderBase.text = getString(R.string.test_your_knowledge)
                    1 -> view!!.txtTitleSliderBase.text = getString(R.string.test_invite_friends)
                    2 -> view!!.txtTitleSliderBase.text = getString(R.string.test_grow_up_with_us)
                }
            }

        })
    }

    companion object {
        val TAG = "SliderBaseFragment"
        fun newInstance() = SliderBaseFragment()
    }
}
