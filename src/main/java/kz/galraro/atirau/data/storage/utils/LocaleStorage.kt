/*
 * Contract for locally persisted session, settings and game data.
 */
package kz.galraro.atirau.data.storage.utils

import kz.galraro.atirau.data.entities.remote.Contact
import kz.galraro.atirau.data.entities.remote.GameResult
import kz.galraro.atirau.data.entities.remote.User

interface LocaleStorage {
    var accessToken: String
    var refreshToken: String
    var language: String
    /**
     * Read-only here. It is written only through setTimeStarted, just as isAqylGiftTextShow is
     * written through setIsAqylGiftTextShow.
     */
    val timeStared: Long
    fun setTimeStarted(time: Long)
    var user: User
    var isAppFirstTimeOpened: Boolean
    var currentRang: String
    var gameResult: GameResult?
    var soundSetting: Boolean
    var contacts: List<Contact>
    val isAqylGiftTextShow: Boolean
    fun setIsAqylGiftTextShow(show: Boolean)
}
