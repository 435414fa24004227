/*
 * Static tournament welcome page with nothing to load: the close icon and the OK button both act
 * like the back key. onBackPressed leaves through the router and then broadcasts that the bottom
 * navigation should be shown again.
 */
package kz.galraro.islam.views.tournament

import android.location.Location
import android.os.Bundle
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_tournament_welcome.*
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.GameInfoViewModel
import org.koin.android.ext.android.inject

/**
 * The tournament's welcome page: a title, a word on the tournament and a button back.
 */
class TournamentWelcomeFragment : BaseFragment<GameInfoViewModel>(GameInfoViewModel::class), BackButtonListener {

    private val router: Router by inject()

    companion object {
        val TAG: String = "TournamentWelcomeFragment"

        fun newInstance() = TournamentWelcomeFragment()
    }

    override var layoutResId: Int = R.layout.fragment_tournament_welcome

    /**
     * isShowBottomNavigation = false hides the bottom bar while this page is open, which is why
     * leaving sends the show broadcast.
     */
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(
            getFragmentTag(),
            isShowBottomNavigation = false,
            statusBarColor = R.color.colorBackground
        )
    )

    override fun initView(savedInstanceState: Bundle?) {
        // Both buttons call onBackPressed rather than router.exit, so the bottom-navigation
        // broadcast is never skipped.
        imgCloseTournamentWelcome.setSafelyClickListener { onBackPressed() }
        btnOkTournamentWelcome.setSafelyClickListener { onBackPressed() }
    }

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

    override fun onBackPressed(): Boolean {
        router.exit()
        sendShowBottomNavBroadcast()
        return true
    }
}
