/*
 * Reads the device phone book once READ_CONTACTS is granted and stores the normalised list in
 * LocaleStorage. It then asks FriendsViewModel which numbers belong to users, one page at a time
 * through the view model's paginator. Results come back on friendsLD as a pair: true replaces the
 * list, and false appends a page. Tapping a row sends a friend request, and the view model answers
 * with the row position to redraw on notifyDataChangedLD.
 */
package kz.galraro.islam.views.friend

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.provider.ContactsContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_contacts.*
import kz.galraro.atirau.data.entities.remote.Contact
import kz.galraro.atirau.data.storage.utils.LocaleStorage
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.FriendsViewModel
import kz.galraro.islam.views.adapter.FriendAdapter
import org.koin.android.ext.android.inject

/**
 * The phone's contacts that are users of the game, with their contact names; a friend request is
 * one tap away.
 */
class ContactsFragment : BaseFragment<FriendsViewModel>(FriendsViewModel::class), BackButtonListener {

    companion object {
        val TAG = "ContactsFragment"

        fun newInstance() = ContactsFragment()
    }

    private val router: Router by inject()
    private val localeStorage: LocaleStorage by inject()

    override var layoutResId: Int = R.layout.fragment_contacts
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(getFragmentTag(), isShowBottomNavigation = false, statusBarColor = R.color.colorBackground)
    )

    private var contacts: List<Contact> = emptyList()

    private val contactsAdapter = FriendAdapter(
        onUserClickListener = { userId -> router.navigateTo(Screens.friendProfile(userId) { }) },
        onBottomReachedListener = {
            if (!viewModel.paginator.isLastPage) {
                // The paging state lives in the view model's paginator. The page is advanced
                // before the call, so the view model requests page n+1 with the same contact list,
                // and the calls stop once isLastPage is set.
                viewModel.paginator.page++
                viewModel.checkFriendsByPhone(false, contacts)
            }
        },
        onItemClickListener = { user, _, position -> viewModel.friendRequest(user, position) }
    ).apply { isNotFriend = true }

    /**
     * Registered while the fragment is being constructed, which the Activity Result API needs
     * because registration is not allowed once the fragment is started; a refusal shows a hint
     * instead of the list.
     */
    private val contactsPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) loadContacts() else showNoData(getString(R.string.contacts_permission_needed))
        }

    override fun initView(savedInstanceState: Bundle?) {
        imgBackToolbar.visible(true)
        imgBackToolbar.setSafelyClickListener { router.exit() }
        txtTitleToolbar.visible(true)
        txtTitleToolbar.text = getString(R.string.contacts)
        recyclerContacts.adapter = contactsAdapter
    }

    override fun initLiveData() {
        viewModel.friendsLD.removeObservers(this)
        viewModel.friendsLD.observe(this, Observer { result ->
            result ?: return@Observer
            // result.first marks a first page, which replaces the list; later pages are appended.
            if (result.first) contactsAdapter.submitData(result.second) else contactsAdapter.addData(result.second)
            // The empty hint shows only for an empty first page; an empty later page leaves the
            // list as it is and hides the hint.
            if (result.first && result.second.isEmpty()) showNoData(getString(R.string.no_contacts_in_game))
            else txtNoDataContacts.visible(false)
        })
        viewModel.notifyDataChangedLD.removeObservers(this)
        viewModel.notifyDataChangedLD.observe(this, Observer { position ->
            position?.let { contactsAdapter.notifyItemChanged(it) }
        })
    }

    override fun initController() {
        // With the permission already granted the contacts load at once; otherwise the request's
        // result decides through contactsPermission.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS)
            == PackageManager.PERMISSION_GRANTED
        ) loadContacts()
        else contactsPermission.launch(Manifest.permission.READ_CONTACTS)
    }

    /**
     * Reads the phone book (numbers with spaces, dashes, brackets and the country code dropped),
     * keeps it in the local storage and asks which of the numbers belong to users.
     */
    private fun loadContacts() {
        val phoneBook = mutableListOf<Contact>()
        requireContext().contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
            ),
            null, null, null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // "+7" or "8" before ten digits is the country's code: users' phones are stored without it
                val phone = cursor.getString(1)?.filter { it.isDigit() || it == '+' }?.replace(Regex("^(\\+7|8)(?=\\d{10}$)"), "")
                // Rows with no number, or with no digits or plus sign in it, are skipped; the
                // display name may be null.
                if (!phone.isNullOrEmpty()) phoneBook.add(Contact(cursor.getString(0), phone))
            }
        }
        // Among duplicates by phone the first contact read is kept, so a number saved under two
        // names is asked about once.
        contacts = phoneBook.distinctBy { it.phone }
        localeStorage.contacts = contacts
        if (contacts.isEmpty()) {
            showNoData(getString(R.string.no_contacts_in_game))
            return
        }
        // Setting page 1 and clearing isLastPage before the first request keeps paging state from
        // an earlier use of the paginator from carrying over.
        viewModel.paginator.page = 1
        viewModel.paginator.isLastPage = false
        viewModel.checkFriendsByPhone(true, contacts)
    }

    private fun showNoData(text: String) {
        txtNoDataContacts.visible(true)
        txtNoDataContacts.text = text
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
