/*
 * Shared base for every screen. Subclasses supply the layout, the status bar tag and the init
 * hooks, and onViewCreated calls them in a fixed order. It then wires locale messages from the
 * shared view model to the screen's view model, and checks connectivity once. The companion
 * functions are shared with BaseDialogFragment, so both base classes behave alike.
 */
package kz.galraro.islam.utils.base

import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kz.galraro.islam.utils.models.ParamsContainer
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import kotlin.reflect.KClass

/**
 * A screen: inflates layoutResId, makes its view model through Koin with
 * (context, the activity's SharedViewModel, the screen's arguments), then runs initView,
 * initLiveData and initController.
 */
abstract class BaseFragment<VM : BaseViewModel>(clazz: KClass<VM>) : Fragment() {

    abstract var layoutResId: Int
    abstract var fragmentMainTag: String

    /**
     * Resolved against the activity, so all screens and MainActivity share this one instance.
     */
    val sharedViewModell: SharedViewModel by sharedViewModel()
    /**
     * Lazy: the view model and its parameters are made on first access. That needs an attached
     * fragment, and the parameter order must match viewModelModule.
     */
    val viewModel: VM by viewModel(clazz = clazz) {
        parametersOf(requireContext(), sharedViewModell, parseBundle())
    }

    abstract fun initView(savedInstanceState: Bundle?)
    abstract fun initLiveData()
    abstract fun initController()
    abstract fun internetSuccess()
    abstract fun internetError()
    abstract fun onLocationChanged(location: Location)

    fun getFragmentTag(): String = this::class.java.simpleName

    /**
     * Always returns a container, even when the screen was opened without arguments.
     */
    fun parseBundle(): ParamsContainer? = ParamsContainer(arguments)

    fun sendShowBottomNavBroadcast() {
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent(SHOW_BOTTOM_NAV))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutResId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are set up before observers and listeners that use them. The subclass hooks
        // therefore run before locale messages and the connectivity result arrive.
        initView(savedInstanceState)
        initLiveData()
        initController()
        listenLocaleMessages(viewLifecycleOwner, sharedViewModell, viewModel)
        checkInternet(requireContext(), ::internetSuccess, ::internetError)
    }

    companion object {
        /**
         * Local broadcast action sent by both base classes; a receiver must register for this
         * exact string.
         */
        const val SHOW_BOTTOM_NAV = "show_bottom_nav"

        /**
         * Hands the messages sent after this call to the view model's parseReceivedMessage.
         */
        fun listenLocaleMessages(owner: LifecycleOwner, shared: SharedViewModel, viewModel: BaseViewModel) {
            // A new observer gets the last posted value at once. That value is noted and skipped
            // by identity, so a message sent before this screen existed is not handled again. A
            // new message object with equal content still passes.
            val before = shared.localeMessageLD.value
            shared.localeMessageLD.observe(owner) {
                if (it !== before) viewModel.parseReceivedMessage(it.key, it.message)
            }
        }

        fun checkInternet(context: Context, success: () -> Unit, error: () -> Unit) {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetworkInfo is null with no network, and the == true check sends that case to
            // error. The check runs once, when the view is created.
            if (manager.activeNetworkInfo?.isConnected == true) success() else error()
        }
    }
}
