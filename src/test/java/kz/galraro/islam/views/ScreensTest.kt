package kz.galraro.islam.views

import android.graphics.Bitmap
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import kz.galraro.atirau.data.entities.remote.Tariff
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.views.auth.SignUpGenderFragment
import kz.galraro.islam.views.auth.SignUpPhoneFragment
import kz.galraro.islam.views.auth.SmsFragment
import kz.galraro.islam.views.game.CategoryFragment
import kz.galraro.islam.views.game.GameFinishFragment
import kz.galraro.islam.views.game.GameFragment
import kz.galraro.islam.views.games.GamesFragment
import kz.galraro.islam.views.friend.FriendsBaseFragment
import kz.galraro.islam.views.profile.ProfileFragment
import kz.galraro.islam.views.rating.RatingBaseFragment
import kz.galraro.islam.views.shop.ShopCategoryFragment
import kz.galraro.islam.views.main.HomeFragment
import kz.galraro.islam.views.navigation.BottomNavigationFragment
import kz.galraro.islam.views.round.RoundFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class ScreensTest : AppTest() {

    @Test
    fun everyScreenOpensInTheActivity() {
        val me = signedIn("7011111111")
        val other = player("7022222222")
        val gameId = newGame(me, other)
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        launch()
        val screens = with(Screens) {
            listOf(
                splashScreen(), signSelect(), signIn(), signUpPhone(), passwordRecoveryPhoneFragment(),
                passwordRecoverySmsFragment("7011111111", null), passwordRecoveryPasswordFragment("7011111111"),
                home(), bottomNavigation(), ratingBase(), round(gameId), category(1, false), newGame(), friendSearch(),
                invite(gameId, false), gameFinish(gameId), game(1, "Cat", 1, false, false, gameId, null, listOf()),
                profile(), signUpBonus(), newQuestion(), slider(), tutorial(), splash(), tariff(), editProfile {},
                feedback(), signUpGender("7033333333"), signUp("7033333333", null, "male", 1),
                onlinePayment(Tariff(1, "100", 500, 100)), showQuestion(), friendsBase(), games("active"), premium(),
                about(), photo(), webView("https://example.com"), payboxWebView("${server.url}/pay") {},
                cropImageFragment(bitmap) {}, tournamentWelcome(), friendProfile(other.second) {}, promocode(),
                additionalPage(), shopWelcome(), shopCategory(), shopProducts(1, "Shop"), reaction(gameId, gameId * 10 + 1),
                contacts()
            )
        }
        screens.forEach { screen ->
            val cls = screen.createFragment(activity.supportFragmentManager.fragmentFactory).javaClass
            router.navigateTo(screen)
            assertTrue(cls.simpleName, idle(3000) { activity.supportFragmentManager.fragments.any { cls.isInstance(it) } })
            idle(300)
        }
    }

    @Test
    fun signInWithPhoneAndPasswordReachesHomeAndItsSixTabs() {
        player("7011111111")
        launch()
        router.navigateTo(Screens.signIn())
        idle(1000)
        find<EditText>(R.id.edtPhoneSignIn).setText("7011111111")
        find<EditText>(R.id.edtPasswordSignIn).setText("pw")
        find<View>(R.id.btnSignIn).performClick()
        assertTrue(shows(BottomNavigationFragment::class.java))
        assertTrue(idle { top()!!.childFragmentManager.fragments.any { it is HomeFragment } })
        assertEquals("P7011111111", storage.user.name)
        listOf(R.id.navigation_games to GamesFragment::class.java, R.id.navigation_rating to RatingBaseFragment::class.java,
            R.id.navigation_friends to FriendsBaseFragment::class.java, R.id.navigation_profile to ProfileFragment::class.java,
            R.id.navigation_shop to ShopCategoryFragment::class.java, R.id.navigation_home to HomeFragment::class.java
        ).forEach { (tab, cls) ->
            find<View>(tab).performClick()
            assertTrue(cls.simpleName, idle { cls.isInstance(top()!!.childFragmentManager.findFragmentById(R.id.containerBottomNavigation)) })
        }
    }

    @Test
    fun signUpRefusesANineDigitPhoneThenGoesThroughTheCodeToGender() {
        launch()
        router.navigateTo(Screens.signUpPhone())
        idle(1000)
        find<CheckBox>(R.id.checkboxPolicySignUpPhone).isChecked = true
        find<EditText>(R.id.edtPhoneSignUpPhone).setText("701234567")
        find<View>(R.id.btnSignUpPhone).performClick()
        idle(1000)
        assertEquals(activity.getString(R.string.wrong_phone_format), ShadowToast.getTextOfLatestToast())
        assertTrue(top() is SignUpPhoneFragment)

        find<EditText>(R.id.edtPhoneSignUpPhone).setText("7012345678")
        idle(1100)
        find<View>(R.id.btnSignUpPhone).performClick()
        assertTrue(shows(SmsFragment::class.java))
        val code = synchronized(logged) { logged.single { it.startsWith("code for 7012345678") } }.substringAfter(": ")
        find<EditText>(R.id.edtCodeSms).setText(code)
        find<View>(R.id.btnConfirmSms).performClick()
        assertTrue(shows(SignUpGenderFragment::class.java))
    }

    @Test
    fun aRoundFromTheCategoryChoiceThroughThreeQuestionsToTheMatchView() {
        val me = signedIn("7011111111")
        val gameId = newGame(me, player("7022222222"))
        launch()
        router.navigateTo(Screens.round(gameId))
        assertTrue(idle { top() is RoundFragment && find<View>(R.id.btnPlayRound).isShown })
        find<View>(R.id.btnPlayRound).performClick()
        assertTrue(idle { top() is CategoryFragment && find<RecyclerView>(R.id.recyclerCategory).childCount > 0 })
        find<RecyclerView>(R.id.recyclerCategory).getChildAt(0).performClick()
        assertTrue(shows(GameFragment::class.java))
        val answers = { find<RecyclerView>(R.id.recyclerAnswersGame) }
        var last = ""
        repeat(3) {
            assertTrue(idle { top() is GameFragment && answers().childCount > 0 && text(R.id.txtQuestionGame).let { it.isNotEmpty() && it != last } })
            last = text(R.id.txtQuestionGame)
            answers().getChildAt(0).performClick()
        }
        assertTrue(idle { top() is RoundFragment && text(R.id.txtStatusRound) == activity.getString(R.string.opponent_turn) })
        assertEquals(3, server.games.list[0].rounds[0].answers["user"]?.size)
    }

    @Test
    fun theResultScreenShowsWinLoseAndDraw() {
        val me = signedIn("7011111111")
        val other = player("7022222222")
        launch()
        listOf(3 to 1 to R.string.win, 0 to 2 to R.string.lose, 1 to 1 to R.string.draw).forEach { (score, title) ->
            router.navigateTo(Screens.gameFinish(playGame(me, other, score.first, score.second)))
            assertTrue(idle { top() is GameFinishFragment && text(R.id.txtStatusGameFinish).isNotEmpty() })
            assertEquals(activity.getString(title), text(R.id.txtStatusGameFinish))
        }
    }
}
