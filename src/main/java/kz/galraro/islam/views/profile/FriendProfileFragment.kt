/*
 * Shows another user's profile and lets the viewer send a friend request, remove the friend, or
 * start a game with them. newInstance stores the user id in the arguments. initController reads
 * that id and asks FriendsViewModel to load the user, and loads the viewer's own profile through
 * AccountViewModel. The initLiveData observers draw the loaded user, reload the same id after a
 * friend request or removal so the buttons match the new state, and move through the Cicerone
 * router when GameInfoViewModel reports a game. The toolbar back arrow and the system back button
 * run the same three steps: broadcast that the bottom navigation should show, invoke the callback,
 * and exit the router.
 */
package kz.galraro.islam.views.profile

import android.content.Context
import android.graphics.Typeface
import android.location.Location
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_friend_profile.*
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.formPriceFormat
import kz.galraro.islam.utils.extensions.supportFragmentManager
import kz.galraro.islam.utils.extensions.setImageUrlWithBaseUrl
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.utils.helpers.getRang
import kz.galraro.islam.utils.helpers.getRangStar
import kz.galraro.islam.utils.helpers.getRangTitle
import kz.galraro.islam.viewmodel.AccountViewModel
import kz.galraro.islam.viewmodels.FriendsViewModel
import kz.galraro.islam.viewmodels.GameInfoViewModel
import kz.galraro.islam.views.adapter.RangAdapter
import kz.galraro.islam.views.no_point.NoPointFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The callback receives Unit each time the screen is left through either back path, and defaults
 * to doing nothing.
 */
class FriendProfileFragment(val onGoBackBtnClicked: (Unit) -> Unit = {}): BaseFragment<FriendsViewModel>(FriendsViewModel::class),
    BackButtonListener {

    companion object {
        val TAG = FriendProfileFragment::class.java.simpleName
        /**
         * The id is stored under "user_id", the key that initController and the request and
         * removal observers read back; getInt returns 0 when the key is absent.
         */
        fun newInstance(userId: Int, onGoBackBtnClicked: (Unit) -> Unit): FriendProfileFragment {
            val newFragment = FriendProfileFragment(onGoBackBtnClicked)
            val bundle = Bundle()
            bundle.putInt("user_id", userId)
            newFragment.arguments = bundle
            return newFragment
        }
    }

    private val router :Router by inject()

    // The parameter block runs on first access to the view model, so requireContext needs the
    // fragment to be attached by then.
    private val gameInfoViewModel: GameInfoViewModel by viewModel {
        parametersOf(requireContext(), sharedViewModell, parseBundle())
    }

    private val accountViewModel: AccountViewModel by viewModel {
        parametersOf(requireContext(), sharedViewModell, parseBundle())
    }

    private val rangAdapter = RangAdapter { id, name ->

    }


    override var layoutResId: Int = R.layout.fragment_friend_profile
    override lateinit var fragmentMainTag: String

    // Runs at construction and builds a helper with the bottom navigation hidden and the
    // background status bar colour. getJsonFragmentTag turns the helper into a string, so the
    // lateinit tag is always set before any use.
    init {
        val mainFragmentHelper = MainFragmentHelper(
            fragmentTag = getFragmentTag(),
            isShowBottomNavigation = false,
            statusBarColor = R.color.colorBackground
        )
        fragmentMainTag = MainFragmentHelper.getJsonFragmentTag(mainFragmentHelper)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun initView(savedInstanceState: Bundle?) {
        txtTitleToolbar.text = getString(R.string.profile)
        imgBackToolbar.visible(true)
        imgBackToolbar.setSafelyClickListener {
            sendShowBottomNavBroadcast()
            onGoBackBtnClicked.invoke(Unit)
            router.exit()
        }

        txtAddToFriendFriendProfile.setSafelyClickListener {
            viewModel.userLD.value?.let { user ->
                viewModel.friendRequest(user, 0)
            }
        }

        // Both the viewer and the friend need more than 99 points, and a missing score counts as
        // 0. For example, a viewer with 150 and a friend with 80 gets a toast, while a viewer with
        // 50 gets the NoPointFragment dialog whatever the friend has. The result of
        // checkGameIfExist arrives through onStartGameLD or openRoundLD.
        txtPlayFriendFriendProfile.setSafelyClickListener {
            val userScore = accountViewModel.profileLD.value?.point ?: 0
            if (userScore > 99) {
                val friendScore = viewModel.userLD.value?.point ?: 0
                if (friendScore > 99) {
                    viewModel.userLD.value?.id?.let { userId ->
                        gameInfoViewModel.checkGameIfExist(userId)
                    }
                } else
                    gameInfoViewModel.showMessageToast(getString(R.string.not_enough_score_your_friends))
            } else
                NoPointFragment.newInstance().show(supportFragmentManager, NoPointFragment.TAG)
        }

        // Nothing happens when the user or its id is not loaded yet; the result comes back through
        // friendRemovedLD.
        txtRemoveFromFriendFriendProfile.setSafelyClickListener {
            viewModel.userLD.value?.let { user ->
                user.id?.let { userId ->
                    viewModel.friendRemove(userId, 0)
                }
            }
        }
    }

    override fun initLiveData() {
        observeX(viewModel.userLD) { user ->
            user?.let {

                imgAvatarFriendProfile.setImageUrlWithBaseUrl(it.avatar)

                // A null isFriend counts as not a friend. For non-friends, a pending request
                // (isAwait) disables the add button and gives it a white background and the
                // already_exist text; otherwise the button is enabled with the button colour.
                if (it.isFriend == true) {
                    txtAddToFriendFriendProfile.visible(false)
                } else {
                    txtAddToFriendFriendProfile.visible(true)
                    if (it.isAwait == true) {
                        txtAddToFriendFriendProfile.isEnabled = false
                        txtAddToFriendFriendProfile.text = getString(R.string.already_exist)
                        txtAddToFriendFriendProfile.setBackgroundColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.colorWhite
                            )
                        )
                    } else {
                        txtAddToFriendFriendProfile.isEnabled = true
                        txtAddToFriendFriendProfile.text = getString(R.string.add_to_friends)
                        txtAddToFriendFriendProfile.setBackgroundColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.colorButton
                            )
                        )
                    }
                }
                // Play and remove are shown only to friends, the opposite of the add button.
                txtPlayFriendFriendProfile.visible(it.isFriend ?: false)
                txtRemoveFromFriendFriendProfile.visible(it.isFriend ?: false)

                txtNickFriendProfile.text = it.name
                txtRatingPlaceFriendProfile.text = "${(it.position ?: 0).formPriceFormat()} рейтингте"
                txtScoreFriendProfile.text = (it.point ?: 0).formPriceFormat()
                // The total is win plus lose plus draw, with missing values as 0; for example 5, 3
                // and 2 show 10.
                txtTotalGameCountFriendProfile.text = ((it.statistic?.win ?: 0) + (it.statistic?.lose
                    ?: 0) + (it.statistic?.draw ?: 0)).toString()
                txtWinFriendProfile.text = (it.statistic?.win ?: 0).toString()
                txtLoseFriendProfile.text = (it.statistic?.lose ?: 0).toString()
                txtDrawFriendProfile.text = (it.statistic?.draw ?: 0).toString()
                // The rank is derived from the points and mapped to a star drawable; the same rank
                // also picks the title below.
                getRang(it.point).getRangStar().let { rangStarId ->
                    imgStarRangFriendProfile.setImageResource(
                        rangStarId
                    )
                }
                val rang =
                    getString(
                        R.string.rang_2,
                        getRangTitle(getRang(it.point), viewModel.resourceManager)
                    )
                val ss1 = SpannableString(rang)
                // Bold runs from character 12 to the end, so the formatted rang_2 text must be at
                // least 12 characters long or setSpan throws.
                ss1.setSpan(StyleSpan(Typeface.BOLD), 12, ss1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                txtRangFriendProfile.text = ss1
                // The progress bar is hidden only after a non-null user has been drawn.
                viewModel.showProgressBar(false)
            }
        }

        observeX(viewModel.rangLD) { rangList ->
            rangList?.let {
                rangAdapter.submitData(it)
            }
        }

        // Reloads the same user so the friend buttons refresh, then shows the toast; the toast
        // appears even when there are no arguments.
        observeX(viewModel.friendRemovedLD) {
            arguments?.let {
                val userId = it.getInt("user_id")
                viewModel.getUserById(userId)
            }
            viewModel.showMessageToast(getString(R.string.removed_from_friend))
        }

        // A started game goes on to the category choice, an existing one opens its match view.
        observeX(gameInfoViewModel.onStartGameLD) {
            it?.let { router.navigateTo(Screens.category(1, false)) }
        }
        observeX(gameInfoViewModel.openRoundLD) {
            it?.let { gameId -> router.navigateTo(Screens.round(gameId)) }
        }

        // Reloading after a request brings back isAwait, which disables the add button.
        observeX(viewModel.friendRequestLD) {
            arguments?.let {
                val userId = it.getInt("user_id")
                viewModel.getUserById(userId)
            }
        }
    }

    /**
     * Observes with this fragment as owner, dropping its earlier observers first.
     */
    private fun <T> observeX(liveData: LiveData<T>, observer: (T?) -> Unit) {
        // Only observers owned by this fragment are removed, so calling initLiveData again does
        // not deliver each value twice; observers of other owners keep running.
        liveData.removeObservers(this)
        liveData.observe(this) { observer(it) }
    }

    // Loads the user whose id was stored by newInstance, or id 0 if none was stored; the viewer's
    // profile is needed for the score check before a game.
    override fun initController() {
        arguments?.let {
            val userId = it.getInt("user_id")
            viewModel.getUserById(userId)
        }
        accountViewModel.getProfileFromLocalStorage() // for user score
    }

    // Connectivity and location changes cause no reaction on this screen.
    override fun internetError() {
    }

    override fun internetSuccess() {
    }

    override fun onLocationChanged(location: Location) {
    }


    // Returning true marks the back press as handled, after the same steps as the toolbar back
    // arrow.
    override fun onBackPressed(): Boolean {
        sendShowBottomNavBroadcast()
        onGoBackBtnClicked.invoke(Unit)
        router.exit()
        return true
    }

    // Inflates popup_score into a focusable popup that wraps its content and is anchored below v.
    // The text is chosen by rank key with its point threshold, for example "master" gives 200000,
    // and an unknown key leaves it empty. With no activity, customView stays null and the popup
    // has no content.
    private fun showScorePopup(v: View, rang: String) {
        val layoutInflater =
            activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
        val customView = layoutInflater?.inflate(R.layout.popup_score, null)
        val popupWindow = PopupWindow(
            customView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        customView?.findViewById<TextView>(R.id.txtScorePopup)?.text = when (rang) {
            "schoolboy" -> getString(R.string.rang_statuses, 3000, getString(R.string.rang_schoolboy))
            "student"   -> getString(R.string.rang_statuses, 50000, getString(R.string.rang_student))
            "master"    -> getString(R.string.rang_statuses, 200000, getString(R.string.rang_master))
            "doctor"    -> getString(R.string.rang_statuses, 500000, getString(R.string.rang_doctor))
            "professor" -> getString(R.string.rang_statuses, 1000000, getString(R.string.rang_professor))
            else -> ""
        }
        popupWindow.showAsDropDown(v)
    }
}
