/*
 * Implements AuthRepository by wrapping each RemoteService call in a flow that emits one value.
 * Building the flow does not contact the service. The call runs only when the flow is collected,
 * and it runs again on every new collection. Anything the call throws reaches the collector. The
 * Context overload of signUp and editProfile both build multipart requests: a map of text/plain
 * parts from the non-null AuthRequest fields, plus an optional avatar file part. The only state
 * the methods share is the injected remoteService, and becomeOnline emits Unit without using it.
 */
package kz.galraro.atirau.domain.repository

import android.content.Context

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import kz.galraro.atirau.data.entities.common.CommonResponse
import kz.galraro.atirau.data.entities.remote.AppVersion
import kz.galraro.atirau.data.entities.remote.AuthResponse
import kz.galraro.atirau.data.entities.remote.City
import kz.galraro.atirau.data.entities.remote.Feedback
import kz.galraro.atirau.data.entities.remote.User
import kz.galraro.atirau.data.entities.request.AuthRequest
import kz.galraro.atirau.data.remote.service.RemoteService
import kz.galraro.atirau.data.utils.convertBitmapToFile

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class AuthRepositoryImpl(val remoteService: RemoteService) : AuthRepository {
    /**
     * The suspending service call sits inside the flow block, so calling signUp only builds the
     * flow; the request is sent when a collector subscribes.
     */
    override suspend fun signUp(authRequest: AuthRequest): Flow<AuthResponse> {
        return flow {
            emit(remoteService.signUp(authRequest))
        }
    }

    override suspend fun signIn(authRequest: AuthRequest): Flow<AuthResponse> {
        return flow {
            emit(remoteService.signIn(authRequest))
        }
    }

    /**
     * The emitted User may be null, so collectors must handle a null profile as a normal value.
     */
    override suspend fun getProfile(): Flow<User?> {
        return flow {
            emit(remoteService.getProfile())
        }
    }

    override suspend fun getProfileWithoutStatistic(): Flow<User> {
        return flow {
            emit(remoteService.getProfileWithoutStatistic())
        }
    }

    /**
     * Phone and email are both nullable and are passed through unchanged; this code does not
     * require either of them to be set.
     */
    override suspend fun sendCodeForPasswordRecovery(
        phone: String?,
        email: String?
    ): Flow<CommonResponse> {
        return flow {
            emit(remoteService.sendCodeForPasswordRecovery(phone, email))
        }
    }

    override suspend fun checkCodeForPasswordRecovery(
        phone: String?,
        email: String?,
        code: String
    ): Flow<CommonResponse> {
        return flow {
            emit(remoteService.checkCodeForPasswordRecovery(phone, email, code))
        }
    }

    /**
     * Unlike the two earlier recovery steps, this one emits a User rather than a CommonResponse.
     */
    override suspend fun resetPasswordForPasswordRecovery(
        phone: String?,
        email: String?,
        password: String
    ): Flow<User> {
        return flow {
            emit(remoteService.resetPasswordForPasswordRecovery(phone, email, password))
        }
    }

    /**
     * Context is used only to write the avatar bitmap to a file before it is attached.
     */
    override suspend fun signUp(context: Context, authRequest: AuthRequest): Flow<AuthResponse> {
        return flow {
            // Keys become the multipart field names. A null AuthRequest field adds no key, so the
            // service sees that field as absent rather than as an empty value.
            val body: MutableMap<String, RequestBody> = mutableMapOf()
            val images: MutableList<MultipartBody.Part> = mutableListOf()

            authRequest.email?.let {
                body["email"] = it.toRequestBody("text/plain".toMediaTypeOrNull())
            }
            authRequest.phone?.let {
                body["phone"] = it.toRequestBody("text/plain".toMediaTypeOrNull())
            }
            authRequest.name?.let {
                body["name"] = it.toRequestBody("text/plain".toMediaTypeOrNull())
            }
            authRequest.gender?.let {
                body["gender"] = it.toRequestBody("text/plain".toMediaTypeOrNull())
            }
            authRequest.password?.let {
                body["password"] = it.toRequestBody("text/plain".toMediaTypeOrNull())
            }
            authRequest.deviceToken?.let {
                body["device_token"] = it.toRequestBody("text/plain".toMediaTypeOrNull())
            }
            authRequest.deviceType?.let {
                body["device_type"] = it.toRequestBody("text/plain".toMediaTypeOrNull())
            }
            // The city id is sent as its decimal text, so a cityId of 12 becomes the part "12".
            // toString never yields null, so the inner let runs whenever cityId is non-null.
            authRequest.cityId?.let {
                it.toString()?.let { city ->
                    body["city_id"] = city.toRequestBody("text/plain".toMediaTypeOrNull())
                }
            }
            // Age, year, month and day are sent as their decimal string. When the field is null, no
            // part is added.
            authRequest.age.let {
                // The inner let is what skips the null case; the outer let on its own would also
                // run for null.
                it?.let {
                    body["age"] = it.toString().toRequestBody("text/plain".toMediaTypeOrNull())
                }
            }
            authRequest.year.let {
                it?.let {
                    body["year"] = it.toString().toRequestBody("text/plain".toMediaTypeOrNull())
                }
            }
            authRequest.month.let {
                it?.let {
                    body["month"] = it.toString().toRequestBody("text/plain".toMediaTypeOrNull())
                }
            }
            authRequest.day.let {
                it?.let {
                    body["day"] = it.toString().toRequestBody("text/plain".toMediaTypeOrNull())
                }
            }
            authRequest.localImage?.let {
                val image = context.convertBitmapToFile("avatar.png", it)

                images.add(
                    MultipartBody.Part.createFormData(
                        "avatar",
                        "avatar.png",
                        image.asRequestBody("image/*".toMediaTypeOrNull())
                    )
                )
            }

            // The images list holds either no parts or one avatar part, depending on whether
            // localImage was set.
            emit(remoteService.signUp(body, images))
        }
    }

    /**
     * Builds the same parts as the multipart signUp except email, so this path never sends an
     * email change.
     */
    override suspend fun editProfile(context: Context, authRequest: AuthRequest): Flow<AuthResponse> {
        return flow {
            val body: MutableMap<String, RequestBody> = mutableMapOf()
            val images: MutableList<MultipartBody.Part> = mutableListOf()

            authRequest.phone?.let {
                body["phone"] = it.toRequestBody("text/plain".toMediaTypeOrNull())
            }
            authRequest.name?.let {
                body["name"] = it.toRequestBody("text/plain".toMediaTypeOrNull())
            }
            authRequest.gender?.let {
                body["gender"] = it.toRequestBody("text/plain".toMediaTypeOrNull())
            }
            authRequest.password?.let {
                body["password"] = it.toRequestBody("text/plain".toMediaTypeOrNull())
            }
            authRequest.deviceToken?.let {
                body["device_token"] = it.toRequestBody("text/plain".toMediaTypeOrNull())
            }
            authRequest.deviceType?.let {
                body["device_type"] = it.toRequestBody("text/plain".toMediaTypeOrNull())
            }
            authRequest.cityId?.let {
                // Same conversion as in signUp: a cityId of 7 is sent as "7".
                it.toString()?.let {
                    body["city_id"] = it.toRequestBody("text/plain".toMediaTypeOrNull())
                }
            }
            // Age and the date parts follow the same rule as in signUp: each is sent as its
            // decimal string, and nulls are omitted.
            authRequest.age.let {
                it?.let {
                    body["age"] = it.toString().toRequestBody("text/plain".toMediaTypeOrNull())
                }
            }
            authRequest.year.let {
                it?.let {
                    body["year"] = it.toString().toRequestBody("text/plain".toMediaTypeOrNull())
                }
            }
            authRequest.month.let {
                it?.let {
                    body["month"] = it.toString().toRequestBody("text/plain".toMediaTypeOrNull())
                }
            }
            authRequest.day.let {
                it?.let {
                    body["day"] = it.toString().toRequestBody("text/plain".toMediaTypeOrNull())
                }
            }
            // An avatar is attached only when localImage is set, so when it is null no avatar part
            // is sent.
            authRequest.localImage?.let {
                val image = context.convertBitmapToFile("avatar.png", it)

                images.add(
                    MultipartBody.Part.createFormData(
                        "avatar",
                        "avatar.png",
                        image.asRequestBody("image/*".toMediaTypeOrNull())
                    )
                )
            }

            // Emits the service's AuthResponse for the edit, built from the same body and images
            // shapes as signUp.
            emit(remoteService.editProfile(body, images))
        }
    }

    /**
     * Both the list and its elements are nullable, so collectors must null-check each city.
     */
    override suspend fun getCities(): Flow<List<City?>?> {
        return flow {
            emit(remoteService.getCities())
        }
    }

    override suspend fun signUpSendCode(phone: String): Flow<CommonResponse> {
        return flow {
            emit(remoteService.signUpSendCode(phone))
        }
    }

    /**
     * Takes the phone together with the code the user received.
     */
    override suspend fun signUpCheckCode(phone: String, code: String): Flow<CommonResponse> {
        return flow {
            emit(remoteService.signUpCheckCode(phone, code))
        }
    }

    override suspend fun sendFeedback(text: String): Flow<Feedback> {
        return flow {
            emit(remoteService.sendFeedback(text))
        }
    }

    /**
     * The service receives phone first and email second, which is the reverse of this method's
     * parameter order.
     */
    override suspend fun checkIfUserExist(email: String?, phone: String?): Flow<User?> {
        return flow {
            emit(remoteService.checkIfUserExist(phone, email))
        }
    }

    /**
     * The userId argument is not used. The flow emits Unit as soon as it is collected.
     */
    override suspend fun becomeOnline(userId: Int): Flow<Unit?> {
        return flow {
            emit(Unit)
        }
    }

    /**
     * Only the promo code may be null; the name is always sent.
     */
    override suspend fun checkPromoCode(code: String?, name: String): Flow<CommonResponse> {
        return flow {
            emit(remoteService.checkPromoCode(code, name))
        }
    }

    override suspend fun checkAppUpdates(): Flow<AppVersion> {
        return flow {
            emit(remoteService.checkAppUpdates())
        }
    }

    override suspend fun deleteUserAvatar(): Flow<CommonResponse> {
        return flow {
            emit(remoteService.deleteUserAvatar())
        }
    }

    /**
     * The emitted response may be null, unlike checkPromoCode, whose response is non-null.
     */
    override suspend fun activatePromocode(code: String): Flow<CommonResponse?> {
        return flow {
            emit(remoteService.activatePromocode(code))
        }
    }
}
