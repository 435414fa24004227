/*
 * The dialog counterpart of BaseFragment, with the same steps in the same order. It inflates
 * layoutResId, builds its view model through Koin with the context, the activity's SharedViewModel
 * and the arguments, and then runs initView, initLiveData and initController. Its locale message
 * handling, connectivity check and show-bottom-nav action all come from BaseFragment's companion.
 * MainActivity also reads fragmentMainTag from dialogs to colour the status bar.
 */
package kz.galraro.islam.utils.base

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kz.galraro.islam.utils.models.ParamsContainer
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import kotlin.reflect.KClass

/**
 * BaseFragment's counterpart for dialogs.
 */
abstract class BaseDialogFragment<VM : BaseViewModel>(clazz: KClass<VM>) : DialogFragment() {

    abstract var layoutResId: Int
    abstract var fragmentMainTag: String

    /**
     * sharedViewModel() returns the activity's instance, the same one MainActivity observes.
     */
    val sharedViewModell: SharedViewModel by sharedViewModel()
    /**
     * Created on first access, when the lambda builds the parameters. requireContext() then throws
     * if the dialog is not attached, and the order must match viewModelModule's destructuring.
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
     * Wraps the arguments even when they are null, so the view model always gets a container.
     */
    fun parseBundle(): ParamsContainer? = ParamsContainer(arguments)

    fun sendShowBottomNavBroadcast() {
        // Sends BaseFragment's action, so one receiver serves both screens and dialogs.
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent(BaseFragment.SHOW_BOTTOM_NAV))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutResId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views first, then observers that may touch them, then listeners that may trigger them.
        initView(savedInstanceState)
        initLiveData()
        initController()
        // Bound to viewLifecycleOwner, so the observer is removed with the view and not added
        // twice when the view is recreated.
        BaseFragment.listenLocaleMessages(viewLifecycleOwner, sharedViewModell, viewModel)
        BaseFragment.checkInternet(requireContext(), ::internetSuccess, ::internetError)
    }
}
