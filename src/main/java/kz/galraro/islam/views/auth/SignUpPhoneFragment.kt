/*
 * Runs the phone registration screen, where a user signs up with a phone number or through a
 * Google, Facebook or VK account. Input is checked here first and then passed to AccountViewModel,
 * which reports back through the LiveData streams observed in initLiveData. Those streams lead to
 * the SMS screen, the gender step, the main bottom navigation or a broadcast page change. Google
 * results come back through an activity-result launcher. Facebook results come back through
 * onActivityResult, which hands them to the callbackManager registered in facebookConfigInit.
 */
package kz.galraro.islam.views.auth

import android.content.ActivityNotFoundException
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle

import androidx.activity.result.contract.ActivityResultContracts
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.github.terrakok.cicerone.Router
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.vk.api.sdk.VK

import kotlinx.android.synthetic.main.fragment_sign_up_phone.*

import kz.galraro.atirau.data.utils.VK_SCOPES
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.addFragmentWithBackStack
import kz.galraro.islam.utils.extensions.isGooglePlayServiceAvailable
import kz.galraro.islam.utils.extensions.replaceFragmentWithBackStack
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.supportFragmentManager
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodel.AccountViewModel
import kz.galraro.islam.views.navigation.BottomNavigationFragment

import org.koin.android.ext.android.inject

/**
 * Pairs the AccountViewModel screen base with BackButtonListener, so the hosting activity can send
 * back presses here.
 */
class SignUpPhoneFragment : BaseFragment<AccountViewModel>(AccountViewModel::class),
    BackButtonListener {
    companion object {
        val TAG = "SignUpPhoneFragment"

        fun newInstance(): SignUpPhoneFragment {
            return SignUpPhoneFragment().apply {
            }
        }
    }

    override var layoutResId = R.layout.fragment_sign_up_phone

    /**
     * Serialises this fragment's tag with its display settings: the bottom navigation is hidden
     * and the status bar uses the background colour.
     */
    override var fragmentMainTag = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(
            getFragmentTag(),
            isShowBottomNavigation = false,
            statusBarColor = R.color.colorBackground
        )
    )

    private val router by inject<Router>()

    /**
     * Created in facebookConfigInit and read by the Facebook click handler and by
     * onActivityResult, so it stays null until initView has run.
     */
    private var callbackManager: CallbackManager? = null

    private var googleSignInClient: GoogleSignInClient? = null

    /**
     * Registered as a property initializer because AndroidX requires launchers to be registered
     * before the fragment is started.
     */
    private val googleSignInActivityResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            GoogleSignIn.getSignedInAccountFromIntent(activityResult.data)
                .addOnSuccessListener {
                    // A null or empty email ends in a toast. Only a non-empty email goes on to the
                    // existence check, where it stands in for the phone number.
                    it.email.let { email ->
                        if (email.isNullOrEmpty()) {
                            viewModel.showMessageToast(getString(R.string.no_email_in_this_account))
                        } else {
                            viewModel.checkIfUserExist(requireContext(), email)
                        }
                    }
                }
                .addOnFailureListener {
                    it.printStackTrace()
                }
        }

    /** FACEBOOK CALLBACK  */
    private val facebookCallback = object : FacebookCallback<LoginResult> {
        override fun onCancel() {
        }

        override fun onError(error: FacebookException) {
            error.printStackTrace()
        }

        // The access token is passed on unchanged, and the view model loads the profile from it.
        override fun onSuccess(loginResult: LoginResult) {
            val accessToken = loginResult.accessToken

            viewModel.loadFacebookUserProfile(requireContext(), accessToken)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTabLayout()

        txtTitleToolbar.text = getString(R.string.registration_)

        // INIT GOOGLE SIGN UP
        imgGoogleSignUpPhone.visible(requireContext().isGooglePlayServiceAvailable())
        // The client is assigned in googleConfigInit at the end of initView, so it is set before
        // any tap can arrive. Until then the let block simply does nothing.
        imgGoogleSignUpPhone.setSafelyClickListener {
            googleSignInClient?.let {
                googleSignInActivityResult.launch(Intent(it.signInIntent))
            }
        }

        // INIT FACEBOOK SIGN UP
        imgFacebookSignUpPhone.setSafelyClickListener {
            // Relies on facebookConfigInit having already created callbackManager. The result
            // comes back through onActivityResult below.
            LoginManager.getInstance()
                .logInWithReadPermissions(this, callbackManager!!, listOf("public_profile", "email"))
        }

        // INIT VK SIGN UP
        imgVkSignUpPhone.setSafelyClickListener {
            // VK's login result is not handled in this class.
            VK.login(requireActivity(), VK_SCOPES)
        }

        // INIT FEEDBACK
        txtFeedbackSignUpPhone.setSafelyClickListener {
            // Opens the feedback link from resources in whatever app handles it. If no app can,
            // the resulting exception is turned into a toast.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.whatsapp_link))))
            } catch (e: ActivityNotFoundException) {
                viewModel.showMessageToast(getString(R.string.no_app_installed))
            }
        }

        // INIT SIGN UP BUTTON
        btnSignUpPhone.setSafelyClickListener {
            when {
                // The raw field text plus "+7" must be 12 characters long. For example,
                // "7011234567" becomes "+77011234567", which has length 12. A null raw text
                // becomes "+7null" in Kotlin, which has length 6 and so is rejected.
                getFormattedPhone().length != 12 -> {
                    viewModel.showMessageError(getString(R.string.wrong_phone_format))
                }
                !checkboxPolicySignUpPhone.isChecked -> {
                    viewModel.showMessageError(R.string.policy_agreement_must_have)
                }
                else -> {
                    // Sends the digits without the "+7" prefix. The same unprefixed value is later
                    // given to the gender screen.
                    viewModel.checkIfUserExist(requireContext(), phone = getNotFormattedPhone())
                }
            }
        }

        // INIT POLICY TEXT VIEW
        txtPolicySignUpPhone.setSafelyClickListener {
            // Fills the policy link resource with a base address and opens it in the in-app web
            // view screen.
            router.navigateTo(Screens.webView(getString(R.string.policy_link, "https://app-server.example")))
        }

        // INIT SIGN IN TEXT VIEW
        txtSignInSignUp.setSafelyClickListener {
            // Replaces this screen instead of stacking on it, so back from sign-in does not return
            // here.
            router.replaceScreen(Screens.signIn())
        }

        // INIT BACK ARROW
        imgBackToolbar.setSafelyClickListener {
            router.exit()
        }

        // Runs after the click listeners are set. This is fine because those listeners read the
        // clients only when tapped.
        googleConfigInit()
        facebookConfigInit()
    }

    private fun googleConfigInit() {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.google_client_id))
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(requireContext(), gso)
    }

    private fun facebookConfigInit() {
        callbackManager = CallbackManager.Factory.create()
        // LoginManager is a process-wide singleton, so this registration outlives the view. It is
        // undone in onDestroy.
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback)
    }

    override fun initController() {

    }

    override fun initLiveData() {
        // Removing the observers first means repeated calls of initLiveData do not stack duplicate
        // observers on the same stream.
        viewModel.openSMSPageLD.removeObservers(this)
        viewModel.openSMSPageLD.observe(this, {
            it?.let { phone -> openSmsFragment(phone) }
        })

        viewModel.phoneNumberNotExistLD.removeObservers(this)
        viewModel.phoneNumberNotExistLD.observe(this, {
            it?.let {
                // Rebuilds the phone from the current field text instead of from the emitted
                // value.
                router.navigateTo(Screens.signUpGender(phone = getNotFormattedPhone()))
            }
        })

        // Each emitted page name becomes the action of a local broadcast, which a listener
        // elsewhere uses to change the auth page.
        viewModel.changeAuthBasePageLD.removeObservers(this)
        viewModel.changeAuthBasePageLD.observe(this, {
            it?.let { page ->
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent(page))
            }
        })

        // Successful sign-in replaces the contents of the main container with the bottom
        // navigation fragment.
        viewModel.signInLD.removeObservers(this)
        viewModel.signInLD.observe(this, {
            it?.let {
                replaceFragmentWithBackStack(
                    supportFragmentManager,
                    R.id.container_main,
                    BottomNavigationFragment.newInstance(),
                    BottomNavigationFragment.TAG
                )
            }
        })

        // After a social login the emitted id is handed to the gender step as its email argument,
        // replacing this screen.
        viewModel.openSignUpForSocialLD.removeObservers(this)
        viewModel.openSignUpForSocialLD.observe(this, {
            it?.let { socialId ->
                router.replaceScreen(Screens.signUpGender(email = socialId))
            }
        })
    }

    override fun internetSuccess() {

    }

    override fun internetError() {

    }

    override fun onLocationChanged(location: Location) {

    }

    /**
     * Used only for length validation. The "+7" prefix is counted in the 12-character rule.
     */
    private fun getFormattedPhone(): String {
        return "+7" + edtPhoneSignUpPhone.rawText
    }

    /**
     * Falls back to an empty string when the mask has no raw text.
     */
    private fun getNotFormattedPhone(): String {
        return edtPhoneSignUpPhone.rawText ?: ""
    }

    /**
     * Unregisters before super so the singleton LoginManager no longer holds this fragment's
     * callback.
     */
    override fun onDestroy() {
        LoginManager.getInstance().unregisterCallback(callbackManager)
        super.onDestroy()
    }

    override fun onBackPressed(): Boolean {
        router.exit()

        return true
    }

    /**
     * Forwarding to callbackManager is what delivers Facebook login results to facebookCallback.
     * Google uses the launcher instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager?.onActivityResult(requestCode, resultCode, data)

        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun openSmsFragment(phoneNumber: String) {
        // Hides the progress bar before adding the SMS screen on top, with back stack, so back
        // returns here.
        viewModel.showProgressBar(false)
        addFragmentWithBackStack(
            supportFragmentManager,
            R.id.container_main,
            SmsFragment.newInstance(phoneNumber),
            SmsFragment.TAG
        )
    }

    /**
     * Selects the first tab and disables every tab view, so the tab row shows the phone mode but
     * cannot be switched by touch.
     */
    private fun initTabLayout() {
        tabChooserSignUp?.getTabAt(0)?.select()

        val tabsCount = tabChooserSignUp.tabCount

        for (i in 0..tabsCount) {
            tabChooserSignUp.getTabAt(i)?.view?.isEnabled = false
        }
    }
}
