/*
 * Lets the user change name, city and photo, and sends them to the server in one request on save.
 * The photo comes either from the gallery through the crop screen or from the avatar sheet, and it
 * waits in localImage until save; while it is set, profile updates leave the shown picture alone.
 * Cities and profile arrive on separate LiveData in either order, so both observers call
 * selectCity, and whichever comes second selects the user's city. Deleting the avatar reloads the
 * profile and calls the listener but stays here; a successful edit calls the listener and leaves.
 */
package kz.galraro.islam.views.profile

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_edit_profile.*
import kz.galraro.atirau.data.entities.remote.City
import kz.galraro.atirau.data.entities.request.AuthRequest
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.avatarBitmap
import kz.galraro.islam.utils.extensions.setImageUrlWithBaseUrl
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.supportFragmentManager
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.utils.helpers.getRang
import kz.galraro.islam.utils.helpers.getRangAvatar
import kz.galraro.islam.viewmodel.AccountViewModel
import kz.galraro.islam.views.bottom.UserAvatarsBottomFragment
import org.koin.android.ext.android.inject

/**
 * Edits the user's name, city and photo; a new photo is cut square first, or is one of the
 * gender's avatars. The listener runs once the server has taken the changes.
 */
class EditProfileFragment(val onProfileEditedListener: () -> Unit = {}) :
    BaseFragment<AccountViewModel>(AccountViewModel::class), BackButtonListener {

    companion object {
        val TAG = "EditProfileFragment"

        fun newInstance(onProfileEditedListener: () -> Unit) = EditProfileFragment(onProfileEditedListener)
    }

    private val router: Router by inject()

    override var layoutResId: Int = R.layout.fragment_edit_profile
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(getFragmentTag(), isShowBottomNavigation = false, statusBarColor = R.color.colorBackground)
    )

    // Kept in the spinner's order, so the selected position indexes straight into it for the city
    // id.
    private var cities: List<City> = listOf()
    // The picture to send with the next save; null until one is picked, and cleared again when the
    // avatar is deleted.
    private var localImage: Bitmap? = null

    // Registered as a field because the Activity Result API needs it before the fragment is
    // started; a cancelled pick gives a null uri and does nothing.
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri ?: return@registerForActivityResult
        // use closes the stream; a missing stream and a failed decode both end as null, which only
        // brings a toast.
        val bitmap = requireContext().contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        if (bitmap == null) {
            viewModel.showMessageToast(getString(R.string.something_went_wrong))
            return@registerForActivityResult
        }
        // The crop screen calls back with the square, which becomes both the preview and the
        // picture to save.
        router.navigateTo(Screens.cropImageFragment(bitmap) { cropped ->
            localImage = cropped
            imgAvatarEditProfile.setImageBitmap(cropped)
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        imgBackToolbar.visible(true)
        imgBackToolbar.setSafelyClickListener { router.exit() }
        txtTitleToolbar.visible(true)
        txtTitleToolbar.text = getString(R.string.edit_profile)

        imgAvatarEditProfile.setSafelyClickListener { pickImage.launch("image/*") }
        // One of the gender's avatars, saved as the photo, as sign-up sends its chosen picture
        btnChooseAvatarEditProfile.setSafelyClickListener {
            UserAvatarsBottomFragment.newInstance(viewModel.localeStorage.user.gender ?: "") { avatar ->
                localImage = requireContext().avatarBitmap(avatar)
                imgAvatarEditProfile.setImageBitmap(localImage)
            }.show(supportFragmentManager, UserAvatarsBottomFragment.TAG)
        }
        btnDeleteAvatarEditProfile.setSafelyClickListener { viewModel.deleteUserAvatar() }
        btnSaveEditProfile.setSafelyClickListener {
            // Trimmed, so a name of only spaces counts as empty and is refused.
            val name = edtNameEditProfile.text?.toString()?.trim()
            if (name.isNullOrEmpty()) {
                viewModel.showMessageToast(getString(R.string.fill_all_fields))
                return@setSafelyClickListener
            }
            // getOrNull gives a null city id when the spinner has no selection (position -1) or
            // the cities have not loaded yet.
            viewModel.editProfile(
                requireContext(),
                AuthRequest(
                    name = name,
                    cityId = cities.getOrNull(spinnerCityEditProfile.selectedItemPosition)?.id,
                    localImage = localImage
                )
            )
        }
    }

    override fun initLiveData() {
        viewModel.profileLD.removeObservers(this)
        viewModel.profileLD.observe(this, Observer { user ->
            user ?: return@Observer
            edtNameEditProfile.setText(user.name)
            if (localImage == null) {
                // Without an uploaded avatar the picture follows the rank taken from the points,
                // together with the gender.
                if (user.avatar.isNullOrEmpty()) imgAvatarEditProfile.setImageResource(getRang(user.point).getRangAvatar(user.gender))
                else imgAvatarEditProfile.setImageUrlWithBaseUrl(user.avatar)
            }
            selectCity(user.cityName)
        })
        viewModel.citiesLD.removeObservers(this)
        viewModel.citiesLD.observe(this, Observer { list ->
            cities = list ?: listOf()
            spinnerCityEditProfile.adapter = ArrayAdapter(
                requireContext(), android.R.layout.simple_spinner_dropdown_item, cities.map { it.name ?: "" }
            )
            // Selects the city again now that the adapter has items, for the case where the
            // profile arrived first.
            selectCity(viewModel.profileLD.value?.cityName)
        })
        viewModel.avatarDeletedLD.removeObservers(this)
        viewModel.avatarDeletedLD.observe(this, Observer {
            // Cleared so the reloaded profile draws the server's picture instead of keeping the
            // deleted one.
            localImage = null
            viewModel.getProfile()
            onProfileEditedListener()
        })
        viewModel.profileEditedLD.removeObservers(this)
        viewModel.profileEditedLD.observe(this, Observer {
            onProfileEditedListener()
            router.exit()
        })
    }

    private fun selectCity(cityName: String?) {
        // Matches by name; with no match the spinner keeps its current position.
        val index = cities.indexOfFirst { it.name == cityName }
        if (index >= 0) spinnerCityEditProfile.setSelection(index)
    }

    override fun initController() {
        viewModel.getProfileFromLocalStorage()
        viewModel.getCities()
    }

    override fun onBackPressed(): Boolean {
        router.exit()
        return true
    }

    override fun internetSuccess() {
    }

    override fun internetError() {
    }

    override fun onLocationChanged(location: Location) {
    }
}
