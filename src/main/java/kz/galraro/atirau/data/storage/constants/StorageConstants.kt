/*
 * Keys under which the local preference store saves tokens, language, crash start time, user, game
 * data, sound setting, contacts and a gift-text flag.
 */
package kz.galraro.atirau.data.storage.constants

object StorageConstants {
   const val PREF_ACCESS_TOKEN = "PREF_ACCESS_TOKEN"
   const val PREF_REFRESH_TOKEN = "PREF_REFRESH_TOKEN"
   /**
    * Not a key. It is the fallback string returned when a string preference is missing, so callers
    * can detect "not set".
    */
   const val PREF_NO_VAL = "PREF_NO_VAL"
   const val PREF_LANGUAGE = "PREF_LANGUAGE"
   const val PREF_TIME_STARTED_BEFORE_CRASH = "PREF_TIME_STARTED_BEFORE_CRASH"
   const val PREF_USER = "PREF_USER"
   const val PREF_APP_FIRST_TIME_OPENED = "PREF_APP_FIRST_TIME_OPENED"
   const val PREF_CURRENT_RANG = "PREF_CURRENT_RANG"
   const val PREF_GAME_RESULT = "PREF_GAME_RESULT"
   const val PREF_SOUND_SETTING = "PREF_SOUND_SETTING"
   const val PREF_CONTACTS = "PREF_CONTACTS"
   const val PREF_AQYL_GIFT_TEXT_SHOW = "PREF_AQYL_GIFT_TEXT_SHOW"
}
