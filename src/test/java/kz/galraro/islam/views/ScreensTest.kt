/*
 * Runs MainActivity end to end against StubServer, one user journey per test. Each test seeds
 * accounts, games or friendships through the AppTest helpers, launches, moves between screens with
 * the Koin router or real taps, and polls with idle before asserting. Assertions check what the
 * user would see: view text, visibility, drawables, toasts and on-screen positions. They also
 * check what the app left behind in LocaleStorage and in the server's own records of accounts and
 * games. A nested PhoneBook provider feeds the contacts test, and the last test binds adapters by
 * hand to check that reused rows are reset.
 */
package kz.galraro.islam.views

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageInfo
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.vk.api.sdk.VK
import kz.galraro.atirau.data.entities.remote.Tariff
import kz.galraro.atirau.data.entities.request.AuthRequest
import kz.galraro.atirau.data.remote.utils.retrofit.RemoteBuilder
import kz.galraro.atirau.data.storage.constants.StorageConstants.PREF_NO_VAL
import kz.galraro.atirau.domain.repository.AuthRepositoryImpl
import kz.galraro.islam.App
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.helpers.GameStateHelper
import kz.galraro.islam.views.auth.SignInFragment
import kz.galraro.islam.views.auth.SignUpBonusFragment
import kz.galraro.islam.views.auth.SignUpFragment
import kz.galraro.islam.views.auth.SignUpGenderFragment
import kz.galraro.islam.views.auth.SignUpPhoneFragment
import kz.galraro.islam.views.auth.SmsFragment
import kz.galraro.islam.views.bottom.UserAvatarsBottomFragment
import kz.galraro.islam.views.friend.ContactsFragment
import kz.galraro.islam.views.game.CategoryFragment
import kz.galraro.islam.views.game.GameFinishFragment
import kz.galraro.islam.views.game.GameFragment
import kz.galraro.islam.views.games.GamesFragment
import kz.galraro.islam.views.friend.FriendsBaseFragment
import kz.galraro.islam.views.level_up_down.LevelUpDownFragment
import kz.galraro.islam.views.profile.AdditionalPageFragment
import kz.galraro.islam.views.profile.EditProfileFragment
import kz.galraro.islam.views.profile.FriendProfileFragment
import kz.galraro.islam.views.profile.ProfileFragment
import kz.galraro.islam.views.question_show.ShowQuestionFragment
import kz.galraro.islam.views.rating.RatingBaseFragment
import kz.galraro.islam.views.shop.ShopCategoryFragment
import kz.galraro.islam.views.main.HomeFragment
import kz.galraro.islam.views.navigation.BottomNavigationFragment
import kz.galraro.islam.views.round.RoundFragment
import android.widget.FrameLayout
import kz.galraro.atirau.data.entities.remote.Category
import kz.galraro.atirau.data.entities.remote.Round
import kz.galraro.atirau.data.entities.remote.Score
import kz.galraro.islam.views.adapter.CategoryAdapter
import kz.galraro.islam.views.adapter.RoundAdapter
import kz.galraro.islam.views.dialog_message.DialogMessageFragment
import kz.galraro.islam.views.home_weclome.HomeWelcomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

class ScreensTest : AppTest() {

    @Test
    fun everyScreenOpensInTheActivity() {
        // A signed-in user, a second player and one game between them are made first, so screens
        // that take a game or user id have records on the server to load.
        val me = signedIn("7011111111")
        val other = player("7022222222")
        val gameId = newGame(me, other)
        // An 8×8 bitmap used only to open the crop screen.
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
            // The check searches every fragment in the activity's manager, not just the
            // container's top, so screens shown outside the container count as well. The simple
            // name in the message shows which screen failed to open within 3 s.
            assertTrue(cls.simpleName, idle(3000) { activity.supportFragmentManager.fragments.any { cls.isInstance(it) } })
            // A short settle before the next screen is pushed on top.
            idle(300)
        }
    }

    @Test
    fun signInWithPhoneAndPasswordReachesHomeAndItsSixTabs() {
        // Only the server knows this player and storage is left empty, so the app must sign in
        // through the form.
        player("7011111111")
        launch()
        router.navigateTo(Screens.signIn())
        idle(1000)
        find<EditText>(R.id.edtPhoneSignIn).setText("7011111111")
        // The password toggle shows only while the password has text
        assertEquals(View.INVISIBLE, find<View>(R.id.imgPassToggleSignIn).visibility)
        find<EditText>(R.id.edtPasswordSignIn).setText("pw")
        assertEquals(View.VISIBLE, find<View>(R.id.imgPassToggleSignIn).visibility)
        // On success, BottomNavigationFragment must reach the top, with HomeFragment among its
        // child fragments, and the stored user must carry the name player() gave it.
        find<View>(R.id.btnSignIn).performClick()
        assertTrue(shows(BottomNavigationFragment::class.java))
        assertTrue(idle { top()!!.childFragmentManager.fragments.any { it is HomeFragment } })
        assertEquals("P7011111111", storage.user.name)
        // Each tab's fragment must appear in containerBottomNavigation inside the bottom
        // navigation's child manager. Home comes last, so the loop also checks going back to the
        // first tab.
        listOf(R.id.navigation_games to GamesFragment::class.java, R.id.navigation_rating to RatingBaseFragment::class.java,
            R.id.navigation_friends to FriendsBaseFragment::class.java, R.id.navigation_profile to ProfileFragment::class.java,
            R.id.navigation_shop to ShopCategoryFragment::class.java, R.id.navigation_home to HomeFragment::class.java
        ).forEach { (tab, cls) ->
            find<View>(tab).performClick()
            assertTrue(cls.simpleName, idle { cls.isInstance(top()!!.childFragmentManager.findFragmentById(R.id.containerBottomNavigation)) })
        }
    }

    @Test
    fun signUpRefusesANineDigitPhoneThenGoesThroughCodeGenderAndDetailsToANewAccount() {
        launch()
        router.navigateTo(Screens.signUpPhone())
        idle(1000)
        // The policy box is ticked first, so the only check that can fail is the phone length.
        find<CheckBox>(R.id.checkboxPolicySignUpPhone).isChecked = true
        // Nine digits: the tap must give the wrong_phone_format toast and leave
        // SignUpPhoneFragment in place.
        find<EditText>(R.id.edtPhoneSignUpPhone).setText("701234567")
        find<View>(R.id.btnSignUpPhone).performClick()
        idle(1000)
        assertEquals(activity.getString(R.string.wrong_phone_format), ShadowToast.getTextOfLatestToast())
        assertTrue(top() is SignUpPhoneFragment)

        find<EditText>(R.id.edtPhoneSignUpPhone).setText("7012345678")
        idle(1100)
        find<View>(R.id.btnSignUpPhone).performClick()
        assertTrue(shows(SmsFragment::class.java))
        // The code is taken from the server's log line "code for <phone>: <code>"; single() fails
        // if that line was logged zero times or more than once.
        val code = synchronized(logged) { logged.single { it.startsWith("code for 7012345678") } }.substringAfter(": ")
        find<EditText>(R.id.edtCodeSms).setText(code)
        find<View>(R.id.btnConfirmSms).performClick()
        assertTrue(shows(SignUpGenderFragment::class.java))

        // The avatar list fills in asynchronously, so the test waits for a row before tapping the
        // first avatar.
        assertTrue(idle { find<RecyclerView>(R.id.recycleUserAvaSignUp).childCount > 0 })
        find<RecyclerView>(R.id.recycleUserAvaSignUp).getChildAt(0).performClick()
        find<View>(R.id.btnNextSignUpGender).performClick()
        assertTrue(shows(SignUpFragment::class.java))
        idle(500)
        find<EditText>(R.id.edtNameSignUp).setText("Aru")
        find<EditText>(R.id.edtPasswordSignUp).setText("pw")
        // The age 25 (the 21st row) is brought to the middle of the picker
        val ages = find<RecyclerView>(R.id.recyclerAgeSignUp)
        (ages.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(20, (ages.width - ages.getChildAt(0).width) / 2)
        idle(300)
        find<View>(R.id.btnRegisterSignUp).performClick()
        assertTrue(shows(SignUpBonusFragment::class.java))
        // Exactly one account must exist, the one made through these screens, holding the picked
        // age, an avatar and 1000 points.
        val account = server.accounts.users.single()
        assertEquals(25, account.age)
        assertNotNull(account.avatar)
        assertEquals(1000, account.point)
    }

    @Test
    fun aRoundFromTheCategoryChoiceThroughThreeQuestionsToTheMatchView() {
        val me = signedIn("7011111111")
        val gameId = newGame(me, player("7022222222"))
        launch()
        router.navigateTo(Screens.round(gameId))
        // The play button must be shown, not just the fragment attached, before it is tapped.
        assertTrue(idle { top() is RoundFragment && find<View>(R.id.btnPlayRound).isShown })
        find<View>(R.id.btnPlayRound).performClick()
        assertTrue(idle { top() is CategoryFragment && find<RecyclerView>(R.id.recyclerCategory).childCount > 0 })
        find<RecyclerView>(R.id.recyclerCategory).getChildAt(0).performClick()
        assertTrue(shows(GameFragment::class.java))
        val answers = { find<RecyclerView>(R.id.recyclerAnswersGame) }
        var last = ""
        repeat(3) {
            // Each pass waits for question text that differs from the last one, so the loop never
            // taps the same question twice; the first answer is always chosen.
            assertTrue(idle { top() is GameFragment && answers().childCount > 0 && text(R.id.txtQuestionGame).let { it.isNotEmpty() && it != last } })
            last = text(R.id.txtQuestionGame)
            answers().getChildAt(0).performClick()
        }
        // After three answers, the round screen must say it is the opponent's turn.
        assertTrue(idle { top() is RoundFragment && text(R.id.txtStatusRound) == activity.getString(R.string.opponent_turn) })
        // The first game on the server holds three entries under the "user" key for its first
        // round, one per tap.
        assertEquals(3, server.games.list[0].rounds[0].answers["user"]?.size)
        // The header puts the player on the side where the rows draw their answers
        val row = find<RecyclerView>(R.id.recyclerRound).getChildAt(0)
        // Of the two first-answer icons in the first row, exactly one must show a true or false
        // circle: that is the side the player's answers are drawn on.
        val marks = listOf(R.id.imgFirstUserRoundItem, R.id.imgFirstOpponentRoundItem).map { row.findViewById<ImageView>(it) }
            .single { shadowOf(it.drawable).createdFromResId in listOf(R.drawable.ic_circle_true, R.drawable.ic_circle_false) }
        // Likewise, exactly one header name must match the player.
        val name = listOf(R.id.txtUserNameRound, R.id.txtOpponentNameRound).map { find<TextView>(it) }.single { it.text == "P7011111111" }
        // isRight checks whether a view's x on screen is past half the window width; with a 1080
        // px window, a view at x = 700 counts as right.
        fun isRight(v: View) = IntArray(2).also { v.getLocationOnScreen(it) }[0] > activity.window.decorView.width / 2
        assertEquals(isRight(marks), isRight(name))

        // Both answered round 1 of a game the other started: the player starts round 2
        val other = player("7033333333")
        // This time the other player starts and the user is invited; the user accepts, then both
        // answer round 1, so round 2 falls to the user.
        val second = newGame(other, me)
        get { games(me.first).pickGame("accept", second) }
        answer(other, true, second, 1, 2)
        answer(me, false, second, 1, 1)
        router.navigateTo(Screens.round(second))
        assertTrue(idle { top() is RoundFragment && find<View>(R.id.btnPlayRound).isShown && text(R.id.txtStatusRound).isNotEmpty() })
        assertEquals(activity.getString(R.string.your_turn), text(R.id.txtStatusRound))
    }

    @Test
    fun theResultScreenShowsWinLoseAndDraw() {
        val me = signedIn("7011111111")
        val other = player("7022222222")
        launch()
        // Each pair gives the right answers per round for the user and the other player over five
        // rounds: 3 vs 1 must read win, 0 vs 2 lose, 1 vs 1 draw. Each entry plays a new game, so
        // three games are finished.
        listOf(3 to 1 to R.string.win, 0 to 2 to R.string.lose, 1 to 1 to R.string.draw).forEach { (score, title) ->
            router.navigateTo(Screens.gameFinish(playGame(me, other, score.first, score.second)))
            assertTrue(idle { top() is GameFinishFragment && text(R.id.txtStatusGameFinish).isNotEmpty() })
            assertEquals(activity.getString(title), text(R.id.txtStatusGameFinish))
        }
        // The other player's profile counts the same three games
        router.navigateTo(Screens.friendProfile(other.second) {})
        assertTrue(idle { top() is FriendProfileFragment && text(R.id.txtNickFriendProfile).isNotEmpty() })
        // Three games in total with one each of win, lose and draw; from the other side the win
        // and loss swap places but still count one each.
        assertEquals(listOf("3", "1", "1", "1"), listOf(R.id.txtTotalGameCountFriendProfile, R.id.txtWinFriendProfile,
            R.id.txtLoseFriendProfile, R.id.txtDrawFriendProfile).map { text(it) })
    }

    @Test
    fun anExistingEmailSignsInThroughGoogleFacebookAndVk() {
        // The account exists on the server by email before launch, and each social login below
        // must land on this same id.
        val id = get { AuthRepositoryImpl(RemoteBuilder.createRemoteService { null }).signUp(AuthRequest(email = "aru@mail.kz", password = "pw", name = "Aru")) }.user!!.id
        // Registers a package under the Play services name with the shadow package manager, so the
        // app finds it installed.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        launch()
        // Google: the result of the started activity carries the account email. Facebook: the next
        // login result is set before the tap. VK: the activity result is delivered directly with
        // VK's auth request code.
        val logins = listOf<() -> Unit>(
            {
                find<View>(R.id.imgGoogleSignIn).performClick()
                val started = shadowOf(activity).nextStartedActivityForResult
                shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_EMAIL, "aru@mail.kz"))
            },
            {
                LoginManager.getInstance().nextLoginResult = LoginResult(AccessToken("fb", "1", "aru@mail.kz"))
                find<View>(R.id.imgFacebookSignIn).performClick()
            },
            {
                val result = Intent().putExtra(VK.EXTRA_TOKEN, "vk").putExtra(VK.EXTRA_EMAIL, "aru@mail.kz")
                shadowOf(activity).callOnActivityResult(VK.AUTH_REQUEST_CODE, Activity.RESULT_OK, result)
            }
        )
        logins.forEach { login ->
            storage.accessToken = PREF_NO_VAL
            router.newRootScreen(Screens.signIn())
            assertTrue(shows(SignInFragment::class.java))
            idle(300)
            login()
            assertTrue(shows(BottomNavigationFragment::class.java))
            assertEquals(id, storage.user.id)
            assertNotEquals(PREF_NO_VAL, storage.accessToken)
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measures, for the rows' sizes
    fun homeLabelsOwnRequestsAndReloadsAfterAnAcceptedInvitation() {
        // The user sends one invitation, receives one and asks for a random game. Home should
        // therefore show two invitation rows and one matchmaking row.
        val me = signedIn("7011111111")
        newGame(me, player("7022222222"))
        val inviter = player("7033333333")
        newGame(inviter, me)
        get { games(me.first).startRandomGame() }
        launch()
        val invites = { find<RecyclerView>(R.id.recyclerInvitesHome) }
        // Rows are keyed by the name they show; two rows with the same name would merge into one
        // key.
        val rows = { invites().children.map { it.findViewById<TextView>(R.id.txtNameGameInviteItem).text.toString() to it }.toMap() }
        assertTrue(idle { top()!!.childFragmentManager.fragments.any { it is HomeFragment } && invites().childCount == 2 })
        // One's own matchmaking request shows the player and is labelled, with no Play
        val request = find<RecyclerView>(R.id.recyclerMatchMakingHome).getChildAt(0)
        assertEquals("P7011111111", request.findViewById<TextView>(R.id.txtNameMatchMarkerItem).text.toString())
        assertTrue(request.findViewById<View>(R.id.txtAlreadyExistFriendItem).isShown)
        assertFalse(request.findViewById<View>(R.id.btnPlayFriendItem).isShown)
        // One's own sent invitation: the status shows whole, the name and the row keep an invitation's sizes
        val (sent, received) = rows().let { it.getValue("P7022222222") to it.getValue("P7033333333") }
        val status = sent.findViewById<TextView>(R.id.txtStatusGameInviteItem)
        // Line count × line height within the view's height means no line is clipped: 2 lines of
        // 40 px need at least 80 px.
        assertTrue(status.isShown && status.lineCount * status.lineHeight <= status.height)
        // A sent row must keep a received row's name width and row height.
        assertEquals(received.findViewById<View>(R.id.txtNameGameInviteItem).width, sent.findViewById<View>(R.id.txtNameGameInviteItem).width)
        assertEquals(received.height, sent.height)
        // Accepting an invitation opens its match; back on home it is no longer an invitation
        rows().getValue("P7033333333").findViewById<View>(R.id.imgAcceptGameInviteItem).performClick()
        assertTrue(shows(RoundFragment::class.java))
        activity.onBackPressed()
        // After back, only the sent invitation is left on home.
        assertTrue(idle { top() is BottomNavigationFragment && rows().keys == setOf("P7022222222") })
    }

    @Test
    fun aGameWithAFriendStartsFromTheFriendsListAndFromTheirProfile() {
        val me = signedIn("7011111111")
        val listed = player("7022222222")
        val viewed = player("7033333333")
        // Both players are friends first, so the list must hold two rows.
        befriend(me, listed)
        befriend(me, viewed)
        launch()
        router.navigateTo(Screens.friendsBase())
        val list = { find<RecyclerView>(R.id.recyclerFriendsList) }
        assertTrue(idle { top() is FriendsBaseFragment && list().childCount == 2 })
        val row = list().children.single { it.findViewById<TextView>(R.id.txtNickNameFriendItem).text == "P7022222222" }
        assertTrue(row.findViewById<View>(R.id.btnPlayFriendItem).isShown)
        row.findViewById<View>(R.id.btnPlayFriendItem).performClick()
        assertTrue(shows(CategoryFragment::class.java))
        // The tap must have created exactly one game, against the friend in that row.
        assertEquals(listed.second, server.games.list.single().opponentId)

        router.navigateTo(Screens.friendProfile(viewed.second) {})
        assertTrue(idle { top() is FriendProfileFragment && find<View>(R.id.txtPlayFriendFriendProfile).isShown })
        find<View>(R.id.txtPlayFriendFriendProfile).performClick()
        assertTrue(shows(CategoryFragment::class.java))
        // The profile's play button adds a second game, last in the server's list, against the
        // profile's owner.
        assertEquals(viewed.second, server.games.list.last().opponentId)
    }

    /** The phone book the contacts test reads, numbers as people write them. */
    class PhoneBook : ContentProvider() {
        override fun onCreate() = true
        /**
         * Returns the same two rows for any query and ignores the selection. Rows are laid out in
         * the caller's projection, so they assume exactly two columns, name then number;
         * MatrixCursor.addRow throws when the count differs. The numbers are written once with +7
         * and spaces, once with a leading 8 and punctuation.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
            MatrixCursor(projection).apply { addRow(arrayOf("Aru", "+7 704 444 44 44")); addRow(arrayOf("Bek", "8 (702) 222-22-22")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun contactsWrittenWithTheCountryCodeFindTheirUsers() {
        signedIn("7011111111")
        // These two accounts correspond to the phone book's two entries, and both must come back
        // as rows.
        player("7044444444")
        player("7022222222")
        // The provider and the contacts permission are set up before launch, so the contacts
        // screen can read the book when it opens.
        Robolectric.setupContentProvider(PhoneBook::class.java, ContactsContract.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        launch()
        router.navigateTo(Screens.contacts())
        val list = { find<RecyclerView>(R.id.recyclerContacts) }
        assertTrue(idle { top() is ContactsFragment && list().childCount == 2 })
        assertEquals(setOf("Aru", "Bek"), list().children.map { it.findViewById<TextView>(R.id.txtContactNameFriendItem).text.toString() }.toSet())
    }

    @Test
    fun theProfilesRankOpensTheRanksAndEditProfileSavesAChosenAvatar() {
        val me = signedIn("7011111111")
        launch()
        router.navigateTo(Screens.profile())
        assertTrue(idle { top() is ProfileFragment && text(R.id.txtRangProfile).isNotEmpty() })
        find<View>(R.id.txtRangProfile).performClick()
        // The rank screen is looked for among the activity's fragments, not the container top, and
        // is dismissed directly before moving on.
        assertTrue(idle { activity.supportFragmentManager.fragments.any { it is LevelUpDownFragment } })
        (activity.supportFragmentManager.fragments.single { it is LevelUpDownFragment } as LevelUpDownFragment).dismiss()

        router.navigateTo(Screens.editProfile {})
        assertTrue(shows(EditProfileFragment::class.java))
        idle(500)
        find<View>(R.id.btnChooseAvatarEditProfile).performClick()
        // Null both before the sheet opens and after it closes.
        val avatars = { activity.supportFragmentManager.fragments.filterIsInstance<UserAvatarsBottomFragment>().singleOrNull() }
        assertTrue(idle { avatars()?.view?.findViewById<RecyclerView>(R.id.recycleUserAva)?.childCount ?: 0 > 0 })
        avatars()!!.requireView().findViewById<RecyclerView>(R.id.recycleUserAva).getChildAt(0).performClick()
        // The sheet must close by itself once an avatar is picked.
        assertTrue(idle { avatars() == null })
        find<View>(R.id.btnSaveEditProfile).performClick()
        // Saving must store an avatar on the server account.
        assertTrue(idle { server.accounts.byId(me.second)!!.avatar != null })
    }

    @Test
    fun theSoundSwitchStaysOffAfterARestart() {
        signedIn("7011111111")
        launch()
        router.navigateTo(Screens.additionalPage())
        assertTrue(shows(AdditionalPageFragment::class.java))
        idle(300)
        // Nothing else is pressed afterwards, so unchecking alone must persist the choice.
        find<CheckBox>(R.id.checkboxSoundAdditionalPage).isChecked = false
        // A new process: the helper starts as declared, then the app starts
        GameStateHelper.IS_SOUND_ON = true
        (activity.application as App).onCreate()
        assertFalse(GameStateHelper.IS_SOUND_ON)
    }

    @Test
    fun aShownQuestionsAnswersAreDarkOnTheirLightBackground() {
        signedIn("7011111111")
        launch()
        router.navigateTo(Screens.showQuestion())
        assertTrue(shows(ShowQuestionFragment::class.java))
        idle(300)
        find<EditText>(R.id.edtQuestionIdShowQuestion).setText("101")
        find<View>(R.id.btnShowShowQuestion).performClick()
        assertTrue(idle { find<View>(R.id.txtFirstAnswerShowQuestion).isShown })
        listOf(R.id.txtFirstAnswerShowQuestion, R.id.txtSecondAnswerShowQuestion, R.id.txtThirdAnswerShowQuestion, R.id.txtFourthAnswerShowQuestion)
            .forEach { assertTrue(Color.luminance(find<TextView>(it).currentTextColor) < 0.2f) }
    }

    @Test
    fun pagersAndScreensAndDialogsHandedACallbackComeBackWhenTheActivityIsRecreated() {
        signedIn("7011111111")
        val other = player("7022222222")
        launch()
        // A pager's pages are its screen's own, so they show again when one comes back to it
        router.navigateTo(Screens.ratingBase())
        // True when any child of the pager is shown.
        val page = { find<ViewGroup>(R.id.viewPagerRatingBase).children.any { it.isShown } }
        assertTrue(idle { top() is RatingBaseFragment && page() })
        // Leaving for another screen and exiting back must show the pages again; recreating must
        // also keep them.
        router.navigateTo(Screens.about())
        idle(500)
        router.exit()
        assertTrue(idle { top() is RatingBaseFragment && page() })
        recreate()
        assertTrue(idle { top() is RatingBaseFragment && page() })

        // Two screens handed callbacks, then three dialogs with callbacks, are stacked before the
        // rebuild.
        router.navigateTo(Screens.editProfile {})
        router.navigateTo(Screens.friendProfile(other.second) {})
        assertTrue(shows(FriendProfileFragment::class.java))
        val fm = activity.supportFragmentManager
        DialogMessageFragment.newInstance("Leave?", showYesBtn = false, onYesClickedListener = {}, onNoClickedListener = {},
            onCloseClickedListener = {}).show(fm, DialogMessageFragment.TAG)
        UserAvatarsBottomFragment.newInstance("male") {}.show(fm, "avatars")
        HomeWelcomeFragment.newInstance("just_registration") {}.show(fm, HomeWelcomeFragment.TAG)
        idle(500)
        // The message shows just the buttons asked for: no yes, a no, no close
        val buttons = { activity.supportFragmentManager.fragments.single { it is DialogMessageFragment }.requireView().let { v ->
            listOf(R.id.btnYesDialogMessage, R.id.btnNoDialogMessage, R.id.btnCloseDialogMessage).map { v.findViewById<View>(it).visibility == View.VISIBLE } } }
        assertEquals(listOf(false, true, false), buttons())
        recreate()
        val shown = listOf(EditProfileFragment::class.java, FriendProfileFragment::class.java, DialogMessageFragment::class.java,
            UserAvatarsBottomFragment::class.java, HomeWelcomeFragment::class.java)
        // All five must be attached and resumed after recreate.
        assertTrue(idle { shown.all { cls -> activity.supportFragmentManager.fragments.any { cls.isInstance(it) && it.isResumed } } })
        // The dialog's chosen buttons must survive the rebuild unchanged.
        assertEquals(listOf(false, true, false), buttons())
    }

    @Test
    fun recycledRowsKeepNothingOfTheirLastItem() {
        launch()
        // A round with fewer answers shows the other slots unanswered
        val rounds = RoundAdapter({}, {})
        val row = rounds.onCreateViewHolder(FrameLayout(activity), 0)
        rounds.submitData(listOf(Round(round = 1, score = Score(listOf(1, 1, 0), listOf(0, 1, 1))), Round(round = 2, score = Score(listOf(1)))), "user")
        rounds.onBindViewHolder(row, 0)
        rounds.onBindViewHolder(row, 1)
        val icons = listOf(R.id.imgFirstOpponentRoundItem, R.id.imgSecondOpponentRoundItem, R.id.imgThirdOpponentRoundItem,
            R.id.imgFirstUserRoundItem, R.id.imgSecondUserRoundItem, R.id.imgThirdUserRoundItem)
            .map { shadowOf(row.itemView.findViewById<ImageView>(it).drawable).createdFromResId }
        // Round 1's three-and-three answers must leave no trace. Round 2's single 1 shows as
        // ic_circle_true in the first slot, and the other five slots show ic_11.
        assertEquals(listOf(R.drawable.ic_circle_true) + List(5) { R.drawable.ic_11 }, icons)
        // A missing category leaves its row empty, and a tap on it picks nothing
        val picked = mutableListOf<Category>()
        val categories = CategoryAdapter { picked += it }
        val slot = categories.onCreateViewHolder(FrameLayout(activity), 0)
        // Position 1 is a null category.
        categories.submitData(listOf(Category(1, "Geography"), null))
        categories.onBindViewHolder(slot, 0)
        // The tap on the first row must pick its category; the wait before the next tap is a
        // little over a second.
        slot.itemView.performClick()
        idle(1100)
        categories.onBindViewHolder(slot, 1)
        slot.itemView.performClick()
        // After rebinding to the null entry, the title must be empty and the tap must add nothing.
        assertEquals("", slot.itemView.findViewById<TextView>(R.id.txtTitleCategoryItem).text.toString())
        assertEquals(listOf("Geography"), picked.map { it.name })
    }
}
