/*
 * Hosts the auth screen as a two-page pager with a tab strip: sign-up by phone sits at position 0
 * and sign-in at position 1, wired up in initView. Two local broadcast receivers let other code
 * switch tabs by sending "open_sign_in" or "open_sign_up". They are registered in onCreate and
 * unregistered in onDestroy. Back press leaves the screen through the injected router.
 */
package kz.galraro.islam.views.auth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.github.terrakok.cicerone.Router
import com.google.android.material.tabs.TabLayout
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodel.AccountViewModel
import kz.galraro.islam.views.adapter.FragmentViewPagerAdapter
import org.koin.android.ext.android.inject

class AuthBaseFragment : BaseFragment<AccountViewModel>(AccountViewModel::class),
    BackButtonListener {
    override fun onLocationChanged(location: Location) {

    }

    private val router: Router by inject()

    companion object {
        val TAG = "AuthBaseFragment"
        fun newInstance() = AuthBaseFragment()
    }

    override var layoutResId: Int = R.layout.fragment_auth_base
    /**
     * Encodes this fragment's tag along with a hidden bottom navigation and a colorBackground
     * status bar into one JSON tag string.
     */
    override var fragmentMainTag: String =
        MainFragmentHelper.getJsonFragmentTag(
            MainFragmentHelper(
                this.getFragmentTag(),
                isShowBottomNavigation = false,
                statusBarColor = R.color.colorBackground
            )
        )

    /**
     * Selects tab index 1, which is SignInFragment given the list order in initView; when the view
     * is null, before creation or after destruction, the null checks drop the broadcast.
     */
    val openSignInReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            view?.findViewById<TabLayout>(R.id.tabAuthBase).let {
                it?.getTabAt(1)?.select()
            }
        }
    }
    /**
     * Selects tab index 0, the SignUpPhoneFragment page.
     */
    val openSignUpReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            view?.findViewById<TabLayout>(R.id.tabAuthBase).let {
                it?.getTabAt(0)?.select()
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * The receivers are tied to the fragment lifecycle, not the view, so they stay registered
     * across view recreation until onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocalBroadcastManager.getInstance(requireContext()).apply {
            registerReceiver(openSignInReceiver, IntentFilter("open_sign_in"))
            registerReceiver(openSignUpReceiver, IntentFilter("open_sign_up"))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The same receiver instances must be unregistered here, or the LocalBroadcastManager
        // singleton keeps references to this fragment after it is destroyed.
        LocalBroadcastManager.getInstance(requireContext()).apply {
            unregisterReceiver(openSignInReceiver)
            unregisterReceiver(openSignUpReceiver)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        view?.findViewById<ViewPager>(R.id.viewPagerAuthBase).let {
            // List order fixes the tab positions that both receivers select by index, so
            // reordering these pages swaps what each broadcast opens.
            it?.adapter = FragmentViewPagerAdapter(
                requireContext(),
                childFragmentManager,
                listOf(
                    SignUpPhoneFragment.newInstance(),
                    SignInFragment.newInstance()
                )
            )
        }

        view?.findViewById<TabLayout>(R.id.tabAuthBase).let {
            // Runs after the adapter is set, so the tabs are built from the pager's pages.
            it?.setupWithViewPager(view?.findViewById<ViewPager>(R.id.viewPagerAuthBase))
        }
    }

    override fun internetSuccess() {

    }

    override fun initController() {

    }

    override fun internetError() {

    }

    override fun initLiveData() {

    }

    /**
     * Returns true to mark the back press as handled after the router pops this screen.
     */
    override fun onBackPressed(): Boolean {
        router.exit()
        return true
    }

}
