/*
 * Hosts the friends screen: a ViewPager with a friends-list page and an invite page, with tabs
 * kept in sync with the pager. The page shown first comes from the "position" argument. The invite
 * button asks the view model for an invite with key "ALL". The view model answers through inviteLD
 * with a pair: first is the target key, and second is inserted into the share_text string. The
 * observer turns that pair into a plain-text share intent for WhatsApp, Telegram or the system
 * chooser. Back navigation always resets the chain to the home screen.
 */
package kz.galraro.islam.views.friend

import android.content.ActivityNotFoundException
import android.content.Intent
import android.location.Location
import android.os.Bundle
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_friends_base.*
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.FriendsViewModel
import kz.galraro.islam.views.adapter.FragmentViewPagerAdapter
import org.koin.android.ext.android.inject

class FriendsBaseFragment : BaseFragment<FriendsViewModel>(FriendsViewModel::class),
    BackButtonListener {

    companion object {
        val TAG = "FriendsBaseFragment"

        /**
         * Stores the starting page index under "position", which initView reads. For example, 1
         * opens the invite page, since it is second in the adapter's list.
         */
        fun newInstance(position: Int): FriendsBaseFragment {
            val fragment = FriendsBaseFragment()
            val bundle = Bundle().apply {
                putInt("position", position)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private val router: Router by inject()
    override var layoutResId: Int = R.layout.fragment_friends_base
    override var fragmentMainTag: String =
        MainFragmentHelper.getJsonFragmentTag(
            MainFragmentHelper(
                getFragmentTag(),
                isShowBottomNavigation = false,
                statusBarColor = R.color.colorBackground
            )
        )

    override fun onStart() {
        super.onStart()
    }

    override fun initController() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        txtTitleToolbar.text = getString(R.string.my_friends)

        imgAddToFriendToolbar.visible(true)
        imgAddToFriendToolbar.setSafelyClickListener {
            router.navigateTo(Screens.friendSearch())
        }
        viewPagerFriendsBase.adapter = FragmentViewPagerAdapter(
            requireContext(),
            childFragmentManager,
            listOf(
                FriendsListFragment.newInstance(),
                FriendsInviteFragment.newInstance()
            )
        )
        // Links the tabs to the pager, so the tabs follow the adapter's pages and selecting a tab
        // switches the page.
        tabFriendsBase.setupWithViewPager(viewPagerFriendsBase)

        // Falls back to page 0 when there are no arguments. Bundle.getInt also returns 0 when the
        // key is missing.
        viewPagerFriendsBase.currentItem = arguments?.getInt("position") ?: 0
        btnInviteFriendBase.setSafelyClickListener {
            viewModel.invite("ALL")
        }

        txtInviteFriendBase.text = "+150"
    }

    override fun initLiveData() {
        with(viewModel) {
            // Removing earlier observers first keeps one observer, so a single emission cannot
            // start the share more than once.
            inviteLD.removeObservers(this@FriendsBaseFragment)
            inviteLD.observe(this@FriendsBaseFragment) {
                if (it != null) {
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "text/plain"
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                    shareIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        getString(R.string.share_text, it.second)
                    )
                    try {
                        // A first value other than these three keys matches no branch, so nothing
                        // is started.
                        when (it.first) {
                            "WHATSAPP" -> {
                                // Restricting the intent to one app's package makes startActivity
                                // throw ActivityNotFoundException when that app is missing. The
                                // catch below handles that case.
                                shareIntent.setPackage("com.whatsapp")
                                startActivity(shareIntent)
                            }
                            "TELEGRAM" -> {
                                shareIntent.setPackage("org.telegram.messenger")
                                startActivity(shareIntent)
                            }
                            "ALL" -> {
                                startActivity(
                                    Intent.createChooser(
                                        shareIntent,
                                        getString(R.string.share)
                                    )
                                )
                            }
                        }
                    } catch (e: ActivityNotFoundException) {
                        // Shows a toast instead of crashing when no app can take the share intent.
                        viewModel.showMessageToast(getString(R.string.no_app_installed))
                    }
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Makes home the new root and clears the back stack, rather than just leaving this screen.
        router.newRootChain(Screens.home())
        return true
    }

    override fun onLocationChanged(location: Location) {

    }

    override fun internetSuccess() {

    }

    override fun internetError() {

    }
}
