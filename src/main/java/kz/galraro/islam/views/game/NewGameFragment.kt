/*
 * Shows the new-game screen, whose buttons lead to friend search, point purchase, new-question and
 * random-game flows through the Cicerone router. Three view models come from Koin, each built with
 * the same context, shared view model and bundle arguments. initController asks the account view
 * model to load the stored profile, and the random-game button reads that profile's points. The
 * LiveData observers react to results from the view models: a started game opens the category
 * screen, and an invite result opens a share intent.
 */
package kz.galraro.islam.views.game

import android.content.ActivityNotFoundException
import android.content.Intent
import android.location.Location
import android.os.Bundle

import androidx.lifecycle.Observer

import com.github.terrakok.cicerone.Router

import kotlinx.android.synthetic.main.fragment_new_game.*

import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.supportFragmentManager
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodel.AccountViewModel
import kz.galraro.islam.viewmodels.FriendsViewModel
import kz.galraro.islam.viewmodels.GameInfoViewModel
import kz.galraro.islam.viewmodels.GameViewModel
import kz.galraro.islam.views.no_point.NoPointFragment

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * As a BackButtonListener, this fragment handles back presses by resetting navigation to home.
 */
class NewGameFragment : BaseFragment<GameViewModel>(GameViewModel::class), BackButtonListener {
    companion object {
        val TAG = "NewGameFragment"

        fun newInstance() = NewGameFragment()
    }

    private val router by inject<Router>()

    /**
     * Koin creates the view model lazily on first access, so requireContext and parseBundle run
     * only then, which must be while the fragment is attached.
     */
    private val accountViewModel: AccountViewModel by viewModel {
        parametersOf(
            requireContext(),
            sharedViewModell,
            parseBundle(),
        )
    }
    private val gameInfoViewModel: GameInfoViewModel by viewModel {
        parametersOf(
            requireContext(),
            sharedViewModell,
            parseBundle(),
        )
    }
    private val friendViewModel: FriendsViewModel by viewModel {
        parametersOf(
            requireContext(),
            sharedViewModell,
            parseBundle(),
        )
    }

    override var layoutResId: Int = R.layout.fragment_new_game

    override fun initView(savedInstanceState: Bundle?) {
        imgBackToolbar.visible(true)
        // The toolbar back icon does the same as onBackPressed: it replaces the whole chain with
        // the home screen rather than popping one step.
        imgBackToolbar.setSafelyClickListener {
            router.newRootChain(Screens.home())
        }
        txtTitleToolbar.visible(true)
        txtTitleToolbar.text = getString(R.string.new_game)

        btnSearchNewGame.setSafelyClickListener {
            router.navigateTo(Screens.friendSearch())
        }
        btnRandomNewGame.setSafelyClickListener {
            // A random game needs more than 99 points
            if ((accountViewModel.profileLD.value?.point ?: 0) > 99) {
                gameInfoViewModel.startRandomGame()
            } else {
                NoPointFragment.newInstance().show(supportFragmentManager, NoPointFragment.TAG)
            }
        }

        txtInviteNewGame.text = "+150"
        btnInviteFriendNewGame.setSafelyClickListener {
            // The inviteLD observer below opens a system chooser when the emitted pair's first
            // element is "ALL".
            friendViewModel.invite("ALL")
        }
        btnPointBuyNewGame.setSafelyClickListener {
            router.navigateTo(Screens.tariff())
        }
        btnNewQuestionNewGame.setSafelyClickListener {
            router.navigateTo(Screens.newQuestion())
        }
        // The point-purchase controls are hidden right after their listener is set, so while
        // hidden that click handler cannot fire.
        btnPointBuyNewGame.visible(false)
        txtPointBuyNewGame.visible(false)
        imgPointBuyNewGame.visible(false)
    }

    override fun initLiveData() {
        gameInfoViewModel.onStartGameLD.run {
            // Clearing this owner's observers first keeps one observer per LiveData if
            // initLiveData runs more than once.
            removeObservers(this@NewGameFragment)
            observe(this@NewGameFragment, Observer {
                it?.let {
                    // Any non-null start event opens the category screen with the arguments 1 and
                    // false.
                    router.navigateTo(Screens.category(1, false))
                }
            })
        }
        friendViewModel.inviteLD.run {
            removeObservers(this@NewGameFragment)
            observe(this@NewGameFragment, Observer {
                // The pair's first element picks the target app, and its second element is
                // formatted into the share_text string.
                it?.let { data ->
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/plain"
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, data.second))
                    try {
                        // A first element other than the three listed starts no activity.
                        when (data.first) {
                            "WHATSAPP" -> {
                                // setPackage limits the intent to that app, so if the app is
                                // missing, startActivity throws the ActivityNotFoundException that
                                // is caught below.
                                intent.setPackage("com.whatsapp")
                                startActivity(intent)
                            }
                            "TELEGRAM" -> {
                                intent.setPackage("org.telegram.messenger")
                                startActivity(intent)
                            }
                            "ALL" -> {
                                startActivity(Intent.createChooser(intent, getString(R.string.share)))
                            }
                        }
                    } catch (e: ActivityNotFoundException) {
                        // The toast goes through the fragment's own GameViewModel, not the friends
                        // view model.
                        viewModel.showMessageToast(getString(R.string.no_app_installed))
                    }
                }
            })
        }
        // This clears the observer registered above and adds an equivalent one, so one start-game
        // observer remains.
        gameInfoViewModel.onStartGameLD.run {
            removeObservers(this@NewGameFragment)
            observe(this@NewGameFragment, Observer {
                it?.let {
                    router.navigateTo(Screens.category(1, false))
                }
            })
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * The tag is a JSON string from MainFragmentHelper that carries this fragment's tag and its
     * status bar colour.
     */
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(
            fragmentTag = getFragmentTag(),
            statusBarColor = R.color.colorBackground
        )
    )

    override fun initController() {
        // This fills profileLD, which the random-game button reads for its points check.
        accountViewModel.getProfileFromLocalStorage()
    }

    override fun internetSuccess() {

    }

    override fun onLocationChanged(location: Location) {

    }

    override fun internetError() {

    }

    override fun onBackPressed(): Boolean {
        router.newRootChain(Screens.home())
        // Returning true marks the back press as handled after the reset to home.
        return true
    }
}
