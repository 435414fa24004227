/*
 * Shows a choice between signing up and signing in, and sends each button tap to the navigation
 * router. The layout is inflated in onCreateView and the buttons are wired in onViewCreated, once
 * the view exists. Each button calls a private method that pushes the matching screen onto the
 * router, which Koin supplies lazily.
 */
package kz.galraro.islam.views.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import carbon.widget.Button
import com.github.terrakok.cicerone.Router
import com.google.android.material.button.MaterialButton
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import org.koin.android.ext.android.inject

class SignSelectFragment : Fragment() {
    /**
     * Resolved from Koin on first access only; NONE mode skips locking, which holds up while it is
     * read only from main-thread click handlers.
     */
    private val router: Router by inject(mode = LazyThreadSafetyMode.NONE)


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sign_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireView succeeds here because onViewCreated runs only after onCreateView has
        // returned the inflated view.
        requireView().findViewById<Button>(R.id.btnSignUp).setSafelyClickListener {
            openSignUpFragment()
        }

        requireView().findViewById<MaterialButton>(R.id.btnSignIn).setSafelyClickListener {
            openSignInFragment()
        }
    }

    /**
     * Открытие фрагмента sign in
     */
    private fun openSignInFragment(){
        router.navigateTo(Screens.signIn())
    }

    /**
     * Открытие фрагмента sign up
     */
    private fun openSignUpFragment(){
        // Sign-up begins at the phone-entry screen, and navigateTo pushes it on top of this one,
        // so going back returns to this choice.
        router.navigateTo(Screens.signUpPhone())
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }


    companion object {
        /**
         * Tag name for logger
         */
        val TAG = SignSelectFragment::class.java.simpleName

        /**
         * Create a new instance of [SignSelectFragment]
         */
        fun newInstance() = SignSelectFragment()
    }
}
