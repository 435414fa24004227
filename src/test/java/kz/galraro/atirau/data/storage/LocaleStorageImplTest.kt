/*
 * Robolectric tests for LocaleStorageImpl. They check what a fresh store reads when nothing has
 * been saved, and that values written through one instance are read back by another. setUp
 * prepares the storage on the test application before each test, so each test starts with nothing
 * stored.
 */
package kz.galraro.atirau.data.storage

import kz.galraro.atirau.data.entities.remote.Contact
import kz.galraro.atirau.data.entities.remote.GameResult
import kz.galraro.atirau.data.entities.remote.User
import kz.galraro.atirau.data.storage.constants.StorageConstants.PREF_NO_VAL
import kz.galraro.atirau.data.storage.utils.CreateLocaleStoragePrefs
import kz.galraro.atirau.data.storage.utils.LocaleStorageImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocaleStorageImplTest {
    private lateinit var storage: LocaleStorageImpl

    @Before
    fun setUp() {
        // Called before LocaleStorageImpl is constructed; the constructor takes no arguments, so
        // the storage works on what this call prepares.
        CreateLocaleStoragePrefs.initLocalePrefs(RuntimeEnvironment.getApplication())
        storage = LocaleStorageImpl()
    }

    @Test
    fun nothingStoredReadsTheDefaults() {
        // The unset token reads as PREF_NO_VAL, the same sentinel SplashFragment compares against
        // to decide that nobody is signed in.
        assertEquals(PREF_NO_VAL, storage.accessToken)
        assertEquals(PREF_NO_VAL, storage.language)
        assertEquals(0L, storage.timeStared)
        assertTrue(storage.isAppFirstTimeOpened)
        assertTrue(storage.soundSetting)
        assertFalse(storage.isAqylGiftTextShow)
        assertNull(storage.gameResult)
    }

    @Test
    fun keepsWhatIsStored() {
        storage.accessToken = "token-1"
        storage.user = User(id = 7, name = "Aigerim", point = 120)
        storage.gameResult = GameResult(round = 2, gameId = 5, userFirstQuestion = 11)
        storage.contacts = listOf(Contact("Mum", "7001112233"))
        storage.isAppFirstTimeOpened = false
        storage.soundSetting = false
        // The gift flag and start time are written with set methods but read back through the
        // isAqylGiftTextShow and timeStared properties.
        storage.setIsAqylGiftTextShow(true)
        storage.setTimeStarted(42L)

        // A second instance shows the values were persisted, not just held in the first object's
        // fields.
        val again = LocaleStorageImpl()
        assertEquals("token-1", again.accessToken)
        assertEquals(User(id = 7, name = "Aigerim", point = 120), again.user)
        // GameResult is checked field by field, so only gameId and userFirstQuestion are verified
        // here.
        assertEquals(5, again.gameResult?.gameId)
        assertEquals(11, again.gameResult?.userFirstQuestion)
        assertEquals("Mum", again.contacts.single().name)
        assertFalse(again.isAppFirstTimeOpened)
        assertFalse(again.soundSetting)
        assertTrue(again.isAqylGiftTextShow)
        assertEquals(42L, again.timeStared)
    }
}
