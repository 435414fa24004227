/*
 * Sign-in screen that offers phone-and-password login plus Google, Facebook and VK login, sending
 * every result into AccountViewModel. Click handlers set in initView read googleSignInClient and
 * callbackManager, which googleConfigInit and facebookConfigInit fill in during the same call.
 * Google results return through an Activity Result launcher, Facebook results through
 * onActivityResult, and VK results through a local "vk_login" broadcast that is registered in
 * onCreate and unregistered in onDestroy. LiveData observers set in initLiveData turn view-model
 * results into navigation.
 */
package kz.galraro.islam.views.auth

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import carbon.widget.Button
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.github.terrakok.cicerone.Router
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.button.MaterialButton
import com.santalu.maskedittext.MaskEditText
import com.vk.api.sdk.VK
import kz.galraro.atirau.data.utils.VK_SCOPES
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.supportFragmentManager
import kz.galraro.islam.utils.extensions.invisibility
import kz.galraro.islam.utils.extensions.isGooglePlayServiceAvailable
import kz.galraro.islam.utils.extensions.replaceFragment
import kz.galraro.islam.utils.extensions.replaceFragmentWithBackStack
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodel.AccountViewModel
import kz.galraro.islam.views.navigation.BottomNavigationFragment
import org.koin.android.ext.android.inject

class SignInFragment : BaseFragment<AccountViewModel>(AccountViewModel::class),
    BackButtonListener {
    /**
     * Set by facebookConfigInit; the Facebook click handler dereferences it with !!, so initView
     * must have run before that button is tapped.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * Stays null until googleConfigInit runs; while null, the Google click handler does nothing
     * because of ?.apply.
     */
    private var googleSignInClient: GoogleSignInClient? = null
    override var layoutResId: Int = R.layout.fragment_sign_in
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(
            getFragmentTag(),
            isShowBottomNavigation = false,
            statusBarColor = R.color.colorBackground
        )
    )

    companion object {
        val TAG = "SignInFragment"
        fun newInstance(): SignInFragment {
            return SignInFragment()
        }
    }

    /**
     * Koin supplies the Router lazily; it handles exit, password recovery and the social sign-up
     * step.
     */
    private val router: Router by inject()

    // Shows the password visibility toggle only while the password field has text
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            requireView().findViewById<CheckBox>(R.id.imgPassToggleSignIn)
                .invisibility(!s.isNullOrEmpty())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    /**
     * Registered as a field initializer, so it exists before the fragment is created, as the
     * Activity Result API requires. A Google account with an email goes to the user-existence
     * check, one without an email shows a toast, and a failure only prints its stack trace.
     */
    private val googleSignInActivityResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            GoogleSignIn.getSignedInAccountFromIntent(it.data).addOnSuccessListener {
                val email = it.email
                if (email.isNullOrEmpty())
                    viewModel.showMessageToast(getString(R.string.no_email_in_this_account))
                else
                    viewModel.checkIfUserExist(requireContext(), email)
            }.addOnFailureListener {
                it.printStackTrace()
            }
        }

    /**
     * Fires only after onActivityResult forwards the result to callbackManager. Cancel is ignored
     * and errors are only logged. On success, the access token goes to the view model to load the
     * profile.
     */
    private val facebookCallback = object : FacebookCallback<LoginResult> {
        override fun onCancel() {

        }

        override fun onError(error: FacebookException) {
            error.printStackTrace()
        }

        override fun onSuccess(result: LoginResult) {
            viewModel.loadFacebookUserProfile(requireContext(), result.accessToken)
        }
    }

    /**
     * VK login reports back through a local broadcast rather than a callback. Only a non-null
     * "email" extra continues, into the same existence check that Google uses.
     */
    private val vkLoginReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val email = intent?.extras?.getString("email")
            if (email != null)
                viewModel.checkIfUserExist(requireContext(), email)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The receiver is registered in onCreate and unregistered in onDestroy, so it stays live
        // for the whole fragment lifetime, not just the view's.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(vkLoginReceiver, IntentFilter("vk_login"))
    }

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.txtTitleToolbar).text =
            getString(R.string.enter)
        requireView().findViewById<EditText>(R.id.edtPasswordSignIn)
            .addTextChangedListener(textWatcher)

        // Checked shows the password as plain text; unchecked masks it again.
        requireView().findViewById<CheckBox>(R.id.imgPassToggleSignIn)
            .setOnCheckedChangeListener { _, isChecked ->
                val currentEt = requireView().findViewById<EditText>(R.id.edtPasswordSignIn)
                if (!isChecked) {
                    currentEt.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                } else {
                    currentEt.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                }
            }

        requireView().findViewById<Button>(R.id.btnSignIn).setSafelyClickListener {
            openHomeFragment()
        }

        requireView().findViewById<Button>(R.id.btnSignIn).setSafelyClickListener {
            viewModel.signIn(
                null,
                requireView().findViewById<MaskEditText>(R.id.edtPhoneSignIn).rawText,
                requireView().findViewById<EditText>(R.id.edtPasswordSignIn).text.toString()
            )
        }

        // newRootChain replaces the whole navigation stack, so going back from recovery does not
        // return to this screen.
        requireView().findViewById<MaterialButton>(R.id.btnForgetPasswordSignIn)
            .setSafelyClickListener {
                router.newRootChain(Screens.passwordRecoveryPhoneFragment())
            }

        requireView().findViewById<ImageView>(R.id.imgGoogleSignIn).setSafelyClickListener {
            googleSignInClient?.apply {
                // The launcher is given a copy of the client's sign-in intent; its result goes to
                // googleSignInActivityResult.
                googleSignInActivityResult.launch(Intent(signInIntent))
            }
        }

        requireView().findViewById<ImageView>(R.id.imgFacebookSignIn).setSafelyClickListener {
            // Passing this fragment makes the Facebook SDK start its login from here, so the
            // outcome returns through this fragment's onActivityResult.
            LoginManager.getInstance()
                .logInWithReadPermissions(
                    this,
                    callbackManager!!,
                    listOf("public_profile", "email")
                )
        }

        requireView().findViewById<ImageView>(R.id.imgVkSignSignIn).setSafelyClickListener {
            // VK.login starts from the activity; this fragment sees the outcome only if a
            // "vk_login" broadcast arrives.
            VK.login(requireActivity(), VK_SCOPES)
        }

        requireView().findViewById<TextView>(R.id.txtFeedbackSignIn).setSafelyClickListener {
            // When no installed app can handle ACTION_VIEW for the link, startActivity throws
            // ActivityNotFoundException, which becomes a toast.
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.whatsapp_link))
                    )
                )
            } catch (e: ActivityNotFoundException) {
                viewModel.showMessageToast(getString(R.string.no_app_installed))
            }
        }

        // The button is hidden without Play Services, but its click handler and the client are
        // still set up.
        requireView().findViewById<ImageView>(R.id.imgGoogleSignIn)
            .visible(requireContext().isGooglePlayServiceAvailable())

        googleConfigInit()

        facebookConfigInit()

        requireView().findViewById<ImageView>(R.id.imgBackToolbar).setSafelyClickListener {
            router.exit()
        }
    }

    override fun initController() {
    }

    /**
     * The email request matters because the result handler reads only the account email; the ID
     * token is requested for the configured client id.
     */
    private fun googleConfigInit() {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.google_client_id))
            .requestEmail()
            .build()

        googleSignInClient = GoogleSignIn.getClient(requireContext(), gso)
    }

    /**
     * Each call makes a new CallbackManager and registers facebookCallback with the shared
     * LoginManager singleton; onDestroy unregisters it.
     */
    private fun facebookConfigInit() {
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(
            callbackManager,
            facebookCallback
        )
    }

    /**
     * Removing this fragment's observers before observing again keeps repeated initLiveData calls
     * from stacking duplicate observers. Null values are ignored in every branch.
     */
    override fun initLiveData() {
        with(viewModel) {
            signInLD.removeObservers(this@SignInFragment)
            signInLD.observe(this@SignInFragment, {
                if (it != null) {
                    // A non-null sign-in result swaps the main container to bottom navigation and
                    // adds the swap to the back stack.
                    replaceFragmentWithBackStack(
                        supportFragmentManager,
                        R.id.container_main,
                        BottomNavigationFragment.newInstance(),
                        BottomNavigationFragment.TAG
                    )
                }
            })

            openSignUpForSocialLD.removeObservers(this@SignInFragment)
            openSignUpForSocialLD.observe(this@SignInFragment, {
                if (it != null) {
                    // A non-null email from openSignUpForSocialLD opens the gender step of
                    // sign-up, carrying that email.
                    router.navigateTo(Screens.signUpGender(email = it))
                }
            })

            changeAuthBasePageLD.removeObservers(this@SignInFragment)
            changeAuthBasePageLD.observe(this@SignInFragment, {
                if (it != null) {
                    // The emitted string becomes the action of a local broadcast, for whichever
                    // receiver listens for it.
                    LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent(it))
                }
            })
        }
    }

    override fun internetSuccess() {
    }

    override fun internetError() {
    }

    /**
     * Returning true marks the back press as handled after the router exits.
     */
    override fun onBackPressed(): Boolean {
        router.exit()
        return true
    }

    override fun onDestroy() {
        // Both registrations are dropped before super.onDestroy, while the fragment is still
        // attached and requireContext still works.
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(vkLoginReceiver)
        LoginManager.getInstance().unregisterCallback(callbackManager)
        super.onDestroy()
    }

    override fun onLocationChanged(location: Location) {
    }

    /**
     * Unlike the signInLD path, this replacement is not added to the back stack.
     */
    private fun openHomeFragment() {
        replaceFragment(
            supportFragmentManager,
            R.id.container_main,
            BottomNavigationFragment.newInstance(),
            BottomNavigationFragment.TAG
        )
    }

    /**
     * The Facebook login started with this fragment delivers its result here, and forwarding it to
     * callbackManager is what triggers facebookCallback.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }
}
