/*
 * Shows an invite screen whose message, close button and back behaviour all depend on the
 * "is_minus" argument, and lets the user share an invite through the system share sheet. Tapping
 * "invite more" asks FriendsViewModel to create an invite. The result comes back through inviteLD,
 * and the observer set up in initLiveData turns it into an ACTION_SEND chooser. The game id passed
 * in is used only on back navigation, to return to that game's round screen.
 */
package kz.galraro.islam.views.friend

import android.content.Intent
import android.location.Location
import android.os.Bundle
import androidx.lifecycle.Observer
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_invite.*
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.clearAndReplaceFragment
import kz.galraro.islam.utils.extensions.supportFragmentManager
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.FriendsViewModel
import kz.galraro.islam.views.navigation.BottomNavigationFragment
import org.koin.android.ext.android.inject

class InviteFragment : BaseFragment<FriendsViewModel>(FriendsViewModel::class), BackButtonListener {

    private val router: Router by inject()

    companion object {
        val TAG: String = "InviteFragment"
        // Both values go into the arguments bundle under the keys that initView and onBackPressed
        // read later, so the bundle survives fragment recreation.
        fun newInstance(gameId: Int, isMinus: Boolean): InviteFragment {
            val inviteFragment = InviteFragment()
            val bundle = Bundle()
            bundle.putInt("game_id", gameId)
            bundle.putBoolean("is_minus", isMinus)
            inviteFragment.arguments = bundle
            return inviteFragment
        }
    }

    override var layoutResId: Int = R.layout.fragment_invite

    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(
            getFragmentTag(),
            statusBarColor = R.color.colorBackground
        )
    )

    override fun onLocationChanged(location: Location) {

    }

    override fun onStart() {
        super.onStart()
    }

    override fun initView(savedInstanceState: Bundle?) {
        imgLogoToolbar.visible(false)
        // A missing bundle or flag counts as false. Both strings get the same number, 150, and
        // only their wording differs.
        txtScoreInvite.text = if (arguments?.getBoolean("is_minus") == true) {
            getString(R.string.you_in_minus, 150)
        } else {
            getString(R.string.for_invited_friend, 150)
        }
        // When is_minus is set, the router's previous screen is restored. Otherwise the main
        // container is cleared and replaced with the bottom navigation, the same action as the
        // home button.
        imgCloseInvite.setSafelyClickListener {
            if (arguments?.getBoolean("is_minus") == true) {
                router.exit()
            } else {
                clearAndReplaceFragment(supportFragmentManager, R.id.container_main, BottomNavigationFragment.newInstance(), BottomNavigationFragment.TAG)
            }
        }
        btnHomeInvite.setSafelyClickListener {
            clearAndReplaceFragment(supportFragmentManager, R.id.container_main, BottomNavigationFragment.newInstance(), BottomNavigationFragment.TAG)
        }
        // This only starts the request. The share sheet opens later, when inviteLD emits in
        // initLiveData.
        btnInviteMoreInvite.setSafelyClickListener {
            viewModel.invite("ALL")
        }
    }

    override fun initLiveData() {
        // Removing this fragment's earlier observers first keeps a repeated initLiveData call from
        // adding a second observer, which would open the chooser twice for one result.
        viewModel.inviteLD?.removeObservers(this)
        // Null emissions are ignored. Only the second component of the result is put into the
        // share text.
        viewModel.inviteLD?.observe(this, Observer { result ->
            result?.let { inviteResult ->
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    getString(R.string.app_name)
                )
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    getString(R.string.share_text, inviteResult.second)
                )
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share)))
            }
        })
    }

    override fun initController() {

    }

    override fun internetSuccess() {

    }

    override fun internetError() {
    }

    /**
     * Returns true in every case, so the host never handles back itself. A missing game_id makes
     * this open round 0.
     */
    override fun onBackPressed(): Boolean {
        if (arguments?.getBoolean("is_minus") == true) {
            router.exit()
        } else {
            router.replaceScreen(Screens.round(arguments?.getInt("game_id") ?: 0))
        }
        return true
    }
}
