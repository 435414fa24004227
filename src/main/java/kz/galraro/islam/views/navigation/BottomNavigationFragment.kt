/*
 * Hosts the six main tabs in its own child container and keeps the tab bar in step with the child
 * that is shown. A tab click records selectedTab, marks the matching bar item and replaces the
 * container's fragment with that tab's screen. selectedTab survives recreation through the saved
 * state. The bar's visibility follows the child's fragmentMainTag on resume, and a local broadcast
 * from screens opened over this one shows it again. Push and welcome arguments are removed once
 * read, so they act only once.
 */
package kz.galraro.islam.views.navigation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.os.Bundle
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_bottom_navigation.*
import kz.galraro.atirau.data.entities.remote.PushType
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.replaceFragment
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.views.main.HomeFragment
import kz.galraro.islam.viewmodel.AccountViewModel
import org.koin.android.ext.android.inject

/**
 * The signed-in root: a bottom row of six tabs that show home, games, rating, friends, profile and
 * shop in this screen's own container. A push that names a game opens that game's round.
 */
class BottomNavigationFragment : BaseFragment<AccountViewModel>(AccountViewModel::class), BackButtonListener {

    companion object {
        val TAG = "BottomNavigationFragment"

        /**
         * Both may be null; push_type holds the push as JSON text that openPushedGame parses.
         */
        fun newInstance(pushTypeStr: String? = null, welcomeType: String? = null): BottomNavigationFragment {
            val fragment = BottomNavigationFragment()
            val bundle = Bundle()
            bundle.putString("push_type", pushTypeStr)
            bundle.putString("welcome_type", welcomeType)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val router: Router by inject()
    /**
     * Id of the marked bar item; home until a tab is clicked or a saved value is restored.
     */
    private var selectedTab = R.id.navigation_home

    override var layoutResId: Int = R.layout.fragment_bottom_navigation
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(getFragmentTag(), isShowBottomNavigation = true, statusBarColor = R.color.colorBackground)
    )

    // Screens that were shown over this one ask for the bottom navigation again
    private val showBottomNavReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The receiver lives from onCreate to onDestroy, longer than the view, so the safe
            // call skips a broadcast that arrives while no view exists.
            bottomNavigationView?.visible(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no saved state the default stays; onSaveInstanceState writes the key each time, so
        // a saved bundle always holds it.
        selectedTab = savedInstanceState?.getInt("selected_tab") ?: selectedTab
        // Registered here and removed in onDestroy, so the receiver covers every view this
        // fragment creates.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(showBottomNavReceiver, IntentFilter(BaseFragment.SHOW_BOTTOM_NAV))
        // A tab's screen says in its fragmentMainTag whether the bottom navigation shows with it
        childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            // Only BaseFragment children whose tag parses give a setting; others leave the bar as
            // it is. The false flag limits this to direct children of this container's manager.
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                val helper = MainFragmentHelper.fromJsonFragmentTag((f as? BaseFragment<*>)?.fragmentMainTag) ?: return
                bottomNavigationView?.visible(helper.isShowBottomNavigation)
            }
        }, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("selected_tab", selectedTab)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(showBottomNavReceiver)
        super.onDestroy()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Coming back to this screen keeps the tab shown
        bottomNavigationView.children.forEach { tab -> tab.setOnClickListener { openTab(it.id) } }
        // The child manager keeps its fragment when the view is made again, so a tab opens only
        // into an empty container and an existing child stays shown.
        if (childFragmentManager.findFragmentById(R.id.containerBottomNavigation) == null) {
            openTab(selectedTab)
        }
        // Marked every time because the bar's item views are new with each view.
        markTab()
        openPushedGame()
    }

    /**
     * Exactly one item, the one whose id equals selectedTab, ends up selected.
     */
    private fun markTab() = bottomNavigationView.children.forEach { it.isSelected = it.id == selectedTab }

    private fun openTab(itemId: Int) {
        selectedTab = itemId
        markTab()
        // Any other id, including navigation_home, falls through to the home page.
        val screen: FragmentScreen = when (itemId) {
            R.id.navigation_games -> Screens.games("active")
            R.id.navigation_rating -> Screens.ratingBase()
            R.id.navigation_friends -> Screens.friendsBase()
            R.id.navigation_shop -> Screens.shopCategory()
            R.id.navigation_profile -> Screens.profile()
            // Screens.home is this screen itself, so the home tab makes its page directly
            else -> FragmentScreen { HomeFragment.newInstance(takeArgument("welcome_type")) }
        }
        val fragment = screen.createFragment(childFragmentManager.fragmentFactory)
        // The item id as text is the tag of the replacing fragment, so each tab's child carries
        // its own tag.
        replaceFragment(childFragmentManager, R.id.containerBottomNavigation, fragment, itemId.toString())
    }

    private fun openPushedGame() {
        // A missing push gives null from Gson, and malformed JSON is caught as null; a gameId that
        // is not a whole number is ignored too, so no round opens in those cases.
        val pushType = try {
            Gson().fromJson(takeArgument("push_type"), PushType::class.java)
        } catch (e: Exception) {
            null
        }
        // Posted: this runs while the fragment manager is still showing this screen
        pushType?.gameId?.toIntOrNull()?.let { bottomNavigationView.post { router.navigateTo(Screens.round(it)) } }
    }

    /**
     * The welcome and the push are handled once, not again when this screen comes back.
     */
    private fun takeArgument(key: String): String? =
        arguments?.getString(key)?.also { arguments?.remove(key) }

    override fun initLiveData() {
    }

    override fun initController() {
    }

    override fun internetSuccess() {
    }

    override fun internetError() {
    }

    override fun onLocationChanged(location: Location) {
    }

    /**
     * Back from another tab returns to home; back on home leaves.
     */
    override fun onBackPressed(): Boolean {
        if (selectedTab != R.id.navigation_home) {
            openTab(R.id.navigation_home)
        } else {
            router.exit()
        }
        return true
    }
}
