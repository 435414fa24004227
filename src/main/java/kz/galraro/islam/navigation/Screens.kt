/*
 * Builds Cicerone FragmentScreen descriptors, one factory function per destination fragment. Each
 * function captures its arguments in a creator lambda, and Cicerone runs that lambda only when a
 * navigator applies a command holding the screen, so the fragment is built at navigation time
 * rather than when the function returns. Calls that pass clearContainer = false get their fragment
 * added over the current one; every other call keeps Cicerone's default, which replaces the
 * container's contents. The object holds no state, and every call returns a new screen value.
 */
package kz.galraro.islam.navigation

import android.graphics.Bitmap
import com.github.terrakok.cicerone.androidx.FragmentScreen
import kz.galraro.atirau.data.entities.remote.Tariff
import kz.galraro.islam.views.auth.PasswordRecoveryPasswordFragment
import kz.galraro.islam.views.auth.PasswordRecoveryPhoneFragment
import kz.galraro.islam.views.auth.PasswordRecoverySmsFragment
import kz.galraro.islam.views.auth.SignInFragment
import kz.galraro.islam.views.auth.SignSelectFragment
import kz.galraro.islam.views.auth.SignUpBonusFragment
import kz.galraro.islam.views.auth.SignUpFragment
import kz.galraro.islam.views.auth.SignUpGenderFragment
import kz.galraro.islam.views.auth.SignUpPhoneFragment
import kz.galraro.islam.views.auth.SplashScreenFragment
import kz.galraro.islam.views.feedback.FeedbackFragment
import kz.galraro.islam.views.friend.ContactsFragment
import kz.galraro.islam.views.friend.FriendSearchFragment
import kz.galraro.islam.views.friend.FriendsBaseFragment
import kz.galraro.islam.views.friend.InviteFragment
import kz.galraro.islam.views.game.CategoryFragment
import kz.galraro.islam.views.game.GameFinishFragment
import kz.galraro.islam.views.game.GameFragment
import kz.galraro.islam.views.game.NewGameFragment
import kz.galraro.islam.views.games.GamesFragment
import kz.galraro.islam.views.main.HomeFragment
import kz.galraro.islam.views.navigation.BottomNavigationFragment
import kz.galraro.islam.views.payment.OnlinePaymentFragment
import kz.galraro.islam.views.payment.PayboxWebViewDialogFragment
import kz.galraro.islam.views.premium.PremiumFragment
import kz.galraro.islam.views.profile.AboutFragment
import kz.galraro.islam.views.profile.AdditionalPageFragment
import kz.galraro.islam.views.profile.EditProfileFragment
import kz.galraro.islam.views.profile.FriendProfileFragment
import kz.galraro.islam.views.profile.ImageCropFragment
import kz.galraro.islam.views.profile.NewQuestionFragment
import kz.galraro.islam.views.profile.PhotoFragment
import kz.galraro.islam.views.profile.ProfileFragment
import kz.galraro.islam.views.profile.PromocodeFragment
import kz.galraro.islam.views.question_show.ShowQuestionFragment
import kz.galraro.islam.views.rating.RatingBaseFragment
import kz.galraro.islam.views.reaction.ReactionFragment
import kz.galraro.islam.views.round.RoundFragment
import kz.galraro.islam.views.shop.ShopCategoryFragment
import kz.galraro.islam.views.shop.ShopProductsFragment
import kz.galraro.islam.views.shop.ShopWelcomeFragment
import kz.galraro.islam.views.slider.SliderBaseFragment
import kz.galraro.islam.views.splash.SplashFragment
import kz.galraro.islam.views.tariff.TariffFragment
import kz.galraro.islam.views.tournament.TournamentWelcomeFragment
import kz.galraro.islam.views.tutorial.TutorialBaseFragment
import kz.galraro.islam.views.web_view.WebViewFragment

object Screens {
    /**
     * No-argument screens use the library defaults, so these fragments replace whatever the
     * container shows.
     */
    fun splashScreen() = FragmentScreen { SplashScreenFragment.newInstance() }
    fun signSelect() = FragmentScreen { SignSelectFragment.newInstance() }
    fun signIn() = FragmentScreen { SignInFragment.newInstance() }
    fun signUpPhone() = FragmentScreen { SignUpPhoneFragment.newInstance() }
    fun passwordRecoveryPhoneFragment() =
        FragmentScreen { PasswordRecoveryPhoneFragment.newInstance() }

    /**
     * Both values may be null. They are forwarded unchanged to the fragment, which has to handle
     * whichever of them is missing.
     */
    fun passwordRecoverySmsFragment(phone: String?, email: String?) =
        FragmentScreen { PasswordRecoverySmsFragment.newInstance(phone, email) }

    /**
     * The defaults let a caller supply only the phone or only the email by name. Omitting both
     * passes two nulls.
     */
    fun passwordRecoveryPasswordFragment(phone: String? = null, email: String? = null) =
        FragmentScreen { PasswordRecoveryPasswordFragment.newInstance(phone, email) }

    // Home is the signed-in root's first tab, so that the tabs stay with it
    fun home(welcomeType: String? = null) = FragmentScreen { BottomNavigationFragment.newInstance(welcomeType = welcomeType) }
    /**
     * Builds the same root fragment as home, but also forwards pushTypeStr. With both arguments
     * left out, the result matches home().
     */
    fun bottomNavigation(pushTypeStr: String? = null, welcomeType: String? = null) =
        FragmentScreen { BottomNavigationFragment.newInstance(pushTypeStr, welcomeType) }

    fun ratingBase() = FragmentScreen { RatingBaseFragment.newInstance() }
    /**
     * Here isClearContainer defaults to false, the opposite of FragmentScreen's default. A plain
     * round(id) call therefore stacks the round on the current fragment, and the previous screen
     * stays underneath. Passing true makes the round replace the container instead.
     */
    fun round(gameId: Int, isFinishedGame: Boolean = false, isClearContainer: Boolean = false) =
        FragmentScreen(clearContainer = isClearContainer) { RoundFragment.newInstance(gameId, isFinishedGame) }

    /**
     * With catIds left out, an empty list reaches CategoryFragment.
     */
    fun category(roundId: Int, startNewGameAfterThis: Boolean, catIds: List<Int> = listOf()) =
        FragmentScreen {
            CategoryFragment.newInstance(
                roundId,
                startNewGameAfterThis,
                catIds
            )
        }

    fun newGame() = FragmentScreen { NewGameFragment.newInstance() }
    fun friendSearch() = FragmentScreen { FriendSearchFragment.newInstance() }
    fun invite(gameId: Int, isMinus: Boolean) =
        FragmentScreen { InviteFragment.newInstance(gameId, isMinus) }

    /**
     * The explicit false adds the finish screen over the game, so the game's fragment is not torn
     * down first.
     */
    fun gameFinish(gameId: Int) =
        FragmentScreen(clearContainer = false) { GameFinishFragment.newInstance(gameId) }

    /**
     * All eight arguments are captured in the creator and passed on in the same positional order.
     * Reordering the parameters here means changing the newInstance call to match. questions is
     * the only nullable one.
     */
    fun game(catId: Int, catName: String, roundId: Int, startNewGameAfterThis: Boolean, isLastGame: Boolean, gameId: Int, questions: String?, catIds: List<Int>) =
        FragmentScreen {
            GameFragment.newInstance(
                catId,
                catName,
                roundId,
                startNewGameAfterThis,
                isLastGame,
                gameId,
                questions,
                catIds
            )
        }

    fun profile() = FragmentScreen { ProfileFragment.newInstance() }
    fun signUpBonus() = FragmentScreen { SignUpBonusFragment.newInstance() }
    fun newQuestion() = FragmentScreen { NewQuestionFragment.newInstance() }
    fun slider() = FragmentScreen { SliderBaseFragment.newInstance() }
    fun tutorial() = FragmentScreen { TutorialBaseFragment.newInstance() }
    fun splash() = FragmentScreen { SplashFragment.newInstance() }
    fun tariff() = FragmentScreen { TariffFragment.newInstance() }
    /**
     * The listener is captured in the creator lambda and handed directly to newInstance. It
     * reaches the fragment only when the screen is built.
     */
    fun editProfile(onProfileEditedListener: () -> Unit) =
        FragmentScreen { EditProfileFragment.newInstance(onProfileEditedListener) }

    fun feedback() = FragmentScreen { FeedbackFragment.newInstance() }
    /**
     * With both defaults used, the gender screen receives two nulls. It is added without clearing
     * the container.
     */
    fun signUpGender(phone: String? = null, email: String? = null) =
        FragmentScreen(clearContainer = false) { SignUpGenderFragment.newInstance(email, phone) }

    /**
     * Every argument is optional, so a caller can pass along only what earlier sign-up steps
     * collected. The fragment is added rather than replacing the container.
     */
    fun signUp(phone: String? = null, email: String? = null, gender: String? = null, avatar: Int? = null) =
        FragmentScreen(clearContainer = false) { SignUpFragment.newInstance(email, phone, gender, avatar) }

    /**
     * The Tariff object is captured as is and handed over only when the fragment is created.
     */
    fun onlinePayment(tariff: Tariff) = FragmentScreen { OnlinePaymentFragment.newInstance(tariff) }

    fun showQuestion() = FragmentScreen { ShowQuestionFragment.newInstance() }
    /**
     * Position defaults to 0, the first page of the friends screen.
     */
    fun friendsBase(position: Int = 0) = FragmentScreen { FriendsBaseFragment.newInstance(position) }
    fun games(status: String) = FragmentScreen { GamesFragment.newInstance(status) }

    fun premium() = FragmentScreen { PremiumFragment.newInstance() }
    fun about() = FragmentScreen { AboutFragment.newInstance() }
    fun photo() = FragmentScreen { PhotoFragment.newInstance() }
    fun webView(url: String) = FragmentScreen { WebViewFragment.newInstance(url) }
    /**
     * The back-button callback travels with the screen in the same way as the other listener
     * arguments.
     */
    fun payboxWebView(url: String, onBackButtonClickListener: () -> Unit) =
        FragmentScreen { PayboxWebViewDialogFragment.newInstance(url, onBackButtonClickListener) }

    /**
     * The bitmap and the callback both stay captured in the creator until navigation builds the
     * crop fragment. The screen is added, so the fragment below it is still there when the
     * callback delivers the cropped bitmap.
     */
    fun cropImageFragment(bitmap: Bitmap, onImageCroppedListener: (Bitmap) -> Unit) =
        FragmentScreen(clearContainer = false) { ImageCropFragment.newInstance(bitmap, onImageCroppedListener) }

    fun tournamentWelcome() = FragmentScreen { TournamentWelcomeFragment.newInstance() }
    /**
     * The callback type takes a Unit argument, so the fragment has to invoke it with Unit. The
     * friend's profile is added over the current screen.
     */
    fun friendProfile(userId: Int, onGoBackBtnClicked: (Unit) -> Unit) =
        FragmentScreen(clearContainer = false) { FriendProfileFragment.newInstance(userId, onGoBackBtnClicked) }

    fun promocode() = FragmentScreen { PromocodeFragment.newInstance() }
    fun additionalPage() = FragmentScreen { AdditionalPageFragment.newInstance() }
    fun shopWelcome() = FragmentScreen { ShopWelcomeFragment.newInstance() }
    fun shopCategory() = FragmentScreen { ShopCategoryFragment.newInstance() }
    /**
     * Both values are needed to open a product list; neither has a default.
     */
    fun shopProducts(categoryId: Int, categoryTitle: String) =
        FragmentScreen { ShopProductsFragment.newInstance(categoryId, categoryTitle) }

    /**
     * Forwards the game and round ids in that order.
     */
    fun reaction(gameId: Int, roundId: Int) =
        FragmentScreen { ReactionFragment.newInstance(gameId, roundId) }

    /**
     * Like the other no-argument screens, this one replaces the container's contents.
     */
    fun contacts() = FragmentScreen { ContactsFragment.newInstance() }
}
