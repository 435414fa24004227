/*
 * Declares the account operations the view models call. They cover sign-up with phone codes,
 * sign-in, password recovery, the profile and avatar, cities, feedback, promo codes, presence and
 * the app version check. Every method is a suspend function returning a Flow, so callers launch it
 * in a coroutine and collect the single result. dataModule binds AuthRepositoryImpl to it, built
 * on the shared RemoteService.
 */
package kz.galraro.atirau.domain.repository

import android.content.Context
import kotlinx.coroutines.flow.Flow
import kz.galraro.atirau.data.entities.common.CommonResponse
import kz.galraro.atirau.data.entities.remote.AppVersion
import kz.galraro.atirau.data.entities.remote.AuthResponse
import kz.galraro.atirau.data.entities.remote.City
import kz.galraro.atirau.data.entities.remote.Feedback
import kz.galraro.atirau.data.entities.remote.User
import kz.galraro.atirau.data.entities.request.AuthRequest

interface AuthRepository {
    /**
     * There are two signUp overloads; this one takes only the request, the other also a Context.
     */
    suspend fun signUp(authRequest: AuthRequest): Flow<AuthResponse>
    suspend fun signIn(authRequest: AuthRequest): Flow<AuthResponse>
    /**
     * Returns a nullable User, unlike getProfileWithoutStatistic, so collectors must handle null.
     */
    suspend fun getProfile(): Flow<User?>
    suspend fun getProfileWithoutStatistic(): Flow<User>
    /**
     * The three recovery calls take phone and email as nullable, and each returns a different
     * type: CommonResponse, CommonResponse, then User.
     */
    suspend fun sendCodeForPasswordRecovery(phone: String?, email: String?): Flow<CommonResponse>
    suspend fun checkCodeForPasswordRecovery(phone: String?, email: String?, code: String): Flow<CommonResponse>
    suspend fun resetPasswordForPasswordRecovery(phone: String?, email: String?, password: String): Flow<User>
    suspend fun signUp(context: Context, authRequest: AuthRequest): Flow<AuthResponse>
    /**
     * Takes a Context like the second signUp, and returns an AuthResponse rather than a User.
     */
    suspend fun editProfile(context: Context, authRequest: AuthRequest): Flow<AuthResponse>
    suspend fun getCities(): Flow<List<City?>?>
    /**
     * Unlike the recovery calls, the sign-up code calls need a non-null phone.
     */
    suspend fun signUpSendCode(phone: String): Flow<CommonResponse>
    suspend fun signUpCheckCode(phone: String, code: String): Flow<CommonResponse>
    suspend fun sendFeedback(text: String): Flow<Feedback>
    /**
     * The nullable User lets a caller tell "no such user" from a found one.
     */
    suspend fun checkIfUserExist(email: String?, phone: String?): Flow<User?>
    suspend fun becomeOnline(userId: Int): Flow<Unit?>
    /**
     * code may be null while name may not.
     */
    suspend fun checkPromoCode(code: String?, name: String): Flow<CommonResponse>
    suspend fun checkAppUpdates(): Flow<AppVersion>
    suspend fun deleteUserAvatar(): Flow<CommonResponse>
    /**
     * Its result is nullable, unlike checkPromoCode's.
     */
    suspend fun activatePromocode(code: String): Flow<CommonResponse?>
}
