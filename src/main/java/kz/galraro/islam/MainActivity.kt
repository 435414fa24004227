/*
 * The single activity that hosts the screens. On a fresh start it picks the root screen: the
 * signed-in bottom navigation when opened from a notification with a stored token, otherwise the
 * splash. Cicerone commands from the Router reach the screens only while the navigator is
 * attached, between onResumeFragments and onPause. A fragment lifecycle callback recolours the
 * status bar from each resumed screen's tag. LiveData observers on the SharedViewModel turn posts
 * into toasts, the progress overlay and the keyboard. VK and Facebook sign-in results arrive
 * through onActivityResult.
 */
package kz.galraro.islam

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.facebook.CallbackManager
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.vk.api.sdk.VK
import com.vk.api.sdk.auth.VKAccessToken
import com.vk.api.sdk.auth.VKAuthCallback
import kotlinx.android.synthetic.main.activity_main.*
import kz.galraro.atirau.data.storage.constants.StorageConstants
import kz.galraro.atirau.data.storage.utils.LocaleStorage
import kz.galraro.atirau.data.storage.utils.LocaleStorageImpl
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseDialogFragment
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.base.SharedViewModel
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.LocaleHelper
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The one activity: hosts every screen in container_main through the Cicerone navigator and shows
 * what the screens' view models send through the SharedViewModel (messages, progress, keyboard).
 */
class MainActivity : AppCompatActivity() {

    private val navigatorHolder: NavigatorHolder by inject()
    private val router: Router by inject()
    private val localeStorage: LocaleStorage by inject()
    /**
     * Scoped to this activity. Fragments reach the same instance through sharedViewModel(), so
     * whatever a screen's view model posts lands in the observers of initLiveData.
     */
    private val sharedViewModel by viewModel<SharedViewModel>()

    /**
     * lazy because AppNavigator needs the created activity; it places screens into container_main.
     */
    private val navigator by lazy { AppNavigator(this, R.id.container_main) }
    /**
     * Receives Facebook sign-in results in onActivityResult, but only those VK did not claim.
     */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    // VK sign-in reports to the activity; the sign-in screens hear the e-mail as a local broadcast
    private val vkAuthCallback = object : VKAuthCallback {
        override fun onLogin(token: VKAccessToken) {
            // An account without an e-mail cannot be used here, so the user sees a toast and
            // nothing is broadcast.
            if (token.email.isNullOrEmpty()) {
                sharedViewModel.showMessageToast(R.string.no_email_in_this_account)
            } else {
                // Listeners must register for the exact action "vk_login" and read the "email"
                // extra.
                LocalBroadcastManager.getInstance(this@MainActivity)
                    .sendBroadcast(Intent("vk_login").putExtra("email", token.email))
            }
        }

        override fun onLoginFailed(errorCode: Int) {
        }
    }

    override fun attachBaseContext(base: Context) {
        // The context is wrapped before anything reads resources, so the activity uses the stored
        // locale from the start. It uses its own LocaleStorageImpl, because Koin injection is not
        // used this early.
        super.attachBaseContext(LocaleHelper(base, LocaleStorageImpl()).wrap())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initLiveData()
        // Each screen names its status bar colour in its fragmentMainTag
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                // Dialogs and plain fragments both count. A fragment of neither base class, or a
                // tag that fromJsonFragmentTag cannot parse, returns early and keeps the current
                // colour.
                val tag = (f as? BaseFragment<*>)?.fragmentMainTag ?: (f as? BaseDialogFragment<*>)?.fragmentMainTag
                val helper = MainFragmentHelper.fromJsonFragmentTag(tag) ?: return
                window.statusBarColor = ContextCompat.getColor(this@MainActivity, helper.statusBarColor)
            }
        }, false)
        // Only on a fresh start. After recreation the FragmentManager restores the screens itself,
        // and a new root here would wipe them.
        if (savedInstanceState == null) {
            // Opened from a notification by a signed-in user: straight to the signed-in root
            val fromNotification = intent.getBooleanExtra("notification", false)
            // A missing extra reads as false. A stored token equal to PREF_NO_VAL means nobody is
            // signed in, so such users still get the splash.
            if (fromNotification && localeStorage.accessToken != StorageConstants.PREF_NO_VAL) {
                router.newRootScreen(Screens.bottomNavigation())
            } else {
                router.newRootScreen(Screens.splash())
            }
        }
    }

    private fun initLiveData() {
        with(sharedViewModel) {
            messageSuccessLD.observe(this@MainActivity) { showToast(it) }
            messageErrorLD.observe(this@MainActivity) { showToast(it) }
            messageToastLD.observe(this@MainActivity) { showToast(it) }
            // show sets the overlay's visibility, and isDismissable decides whether a tap hides
            // it. The click listener is replaced on every value, so a tap follows the latest post.
            progressBarLD.observe(this@MainActivity) { (show, isDismissable) ->
                progressOverlayMain.visible(show)
                progressOverlayMain.setOnClickListener {
                    if (isDismissable) progressOverlayMain.visible(false)
                }
            }
            keyboardLD.observe(this@MainActivity) { open ->
                if (open == true) openKeyboard() else closeKeyboard()
            }
        }
    }

    private fun showToast(message: String?) {
        // Null or empty messages are ignored, so posting "" shows no toast.
        if (!message.isNullOrEmpty()) Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    private fun openKeyboard() {
        // With no focused view there is nothing to type into, so the call does nothing.
        val view = currentFocus ?: return
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun closeKeyboard() {
        // Falls back to the container's window token, so the keyboard can be hidden even when no
        // view has focus.
        val view = currentFocus ?: container_main
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Attached once the fragments have resumed. Commands sent while no navigator is set wait
        // in the holder and run here.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        // Detached before super.onPause, so no fragment transaction is started after the activity
        // may have saved its state.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container_main)
        // The current screen answers first, and returning true means it handled back. Otherwise
        // the router leaves the screen, and on the root screen that closes the activity.
        if (fragment is BackButtonListener && fragment.onBackPressed()) return
        router.exit()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // True means the result was a VK sign-in and has gone to vkAuthCallback; then Facebook and
        // super never see it.
        if (VK.onActivityResult(requestCode, resultCode, data, vkAuthCallback)) return
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }
}
