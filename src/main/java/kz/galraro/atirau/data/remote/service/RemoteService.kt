package kz.galraro.atirau.data.remote.service

import kz.galraro.atirau.data.entities.common.CommonResponse
import kz.galraro.atirau.data.entities.remote.AppVersion
import kz.galraro.atirau.data.entities.remote.AuthResponse
import kz.galraro.atirau.data.entities.remote.CPResponse
import kz.galraro.atirau.data.entities.remote.Category
import kz.galraro.atirau.data.entities.remote.CheckGame
import kz.galraro.atirau.data.entities.remote.City
import kz.galraro.atirau.data.entities.remote.Feedback
import kz.galraro.atirau.data.entities.remote.FriendsRequestCountResponse
import kz.galraro.atirau.data.entities.remote.FriendsWrapper
import kz.galraro.atirau.data.entities.remote.Game
import kz.galraro.atirau.data.entities.remote.GameResult
import kz.galraro.atirau.data.entities.remote.GamesPagination
import kz.galraro.atirau.data.entities.remote.HomeWrapper
import kz.galraro.atirau.data.entities.remote.Invite
import kz.galraro.atirau.data.entities.remote.Match
import kz.galraro.atirau.data.entities.remote.MatchMakerResponse
import kz.galraro.atirau.data.entities.remote.Question
import kz.galraro.atirau.data.entities.remote.RatingWrapper
import kz.galraro.atirau.data.entities.remote.ServerSettings
import kz.galraro.atirau.data.entities.remote.Tariff
import kz.galraro.atirau.data.entities.remote.User
import kz.galraro.atirau.data.entities.remote.shop.BasketCategory
import kz.galraro.atirau.data.entities.remote.shop.ProductCategory
import kz.galraro.atirau.data.entities.remote.shop.ProductResponse
import kz.galraro.atirau.data.entities.request.AuthRequest
import kz.galraro.atirau.data.remote.constants.RemoteBuilderConstants
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface RemoteService {

    @FormUrlEncoded
    @POST("/api/user/store/friend")
    suspend fun addToFriend(
        @Field("friend_id") friendId: Int
    ): CommonResponse

    /**
     * productId and count go out as decimal form fields exactly as passed, and nothing here checks
     * that count is positive.
     */
    @FormUrlEncoded
    @POST("/api/basket/fast/buy")
    suspend fun buyProduct(
        @Field("product_id") productId: Int,
        @Field("count") count: Int
    ): CommonResponse


    /**
     * BUY TARIFF
     * PARAMS:
     * @param tariffId - id tariff
     */
    @FormUrlEncoded
    @POST("/api/payment")
    suspend fun buyTariff(@Field("tarif_id") tariffId: Int): CommonResponse

    /**
     * BUY TARIFF
     * PARAMS:
     * @param tariffId - id tariff
     */
    @FormUrlEncoded
    @POST("/api/payment/paybox")
    suspend fun buyTariffByPaybox(
        @Field("tarif_id") tariffId: Int,
        @Field("price") price: Int,
        @Field("count") count: Int?
    ): String


    /**
     * CHECK CODE FOR PASSWORD RECOVERY
     * PARAMS:
     * @param phone
     * @param email
     * @param code
     */
    @FormUrlEncoded
    @POST("/api/user/password/reset/check-code")
    suspend fun checkCodeForPasswordRecovery(
        @Field("phone") phone: String?,
        @Field("email") email: String?,
        @Field("code") code: String
    ): CommonResponse


    /**
     * CHECK FRIENDS BY PHONE
     * PARAMS:
     * @param params
     */
    @FormUrlEncoded
    @POST("/api/friend/mb")
    suspend fun checkFriendsByPhone(
        @FieldMap params: Map<String, @JvmSuppressWildcards String>
    ): FriendsWrapper


    /**
     * CHECK IF GAME EXIST
     * PARAMS:
     * @param opponentId
     */
    @FormUrlEncoded
    @POST("/api/game/check")
    suspend fun checkIfGameExist(
        @Field("opponent_id") opponentId: Int
    ): CheckGame


    /**
     * CHECK IF USER EXIST
     * PARAMS:
     * @param phone - phone number
     * @param email - email
     */
    @GET("/api/user/exists")
    suspend fun checkIfUserExist(
        @Query("phone") phone: String?,
        @Query("email") email: String?
    ): User

    /**
     * DELETE USER AVATAR
     */
    @DELETE("/api/user/avatar-delete")
    suspend fun deleteUserAvatar(): CommonResponse

    /**
     * Finish questionnaire
     * PARAMS:
     * @param gameResult - round result
     */
    @POST("/api/game/store/round")
    suspend fun finishQuestionnaire(@Body gameResult: GameResult): Game

    /**
     * Accept friend request
     */
    @FormUrlEncoded
    @POST("/api/friend/accept")
    suspend fun friendAccept(
        @Field("friend_id") friendId: Int
    ): CommonResponse


    /**
     * Reject friend request
     */
    @FormUrlEncoded
    @POST("/api/friend/reject")
    suspend fun friendReject(
        @Field("friend_id") friendId: Int
    ): CommonResponse

    /**
     * Remove friend
     */
    @FormUrlEncoded
    @POST("/api/friend/destroy")
    suspend fun friendRemove(
        @Field("friend_id") friendId: Int
    ): CommonResponse

    /**
     * Send friend request
     */
    @FormUrlEncoded
    @POST("/api/friend/request")
    suspend fun friendRequest(
        @Field("friend_id") friendId: Int
    ): CommonResponse

    /**
     * Finish game
     * PARAMS:
     * @param gameId - game id
     */
    @FormUrlEncoded
    @POST("/api/game/end")
    suspend fun gameFinish(
        @Field("game_id") gameId: Int
    ): CommonResponse


    /**
     * GET BOUGHT REACTIONS
     * PARAMS:
     *
     */
    @GET("/api/basket/user/products")
    suspend fun getBoughtReactions(
    ): MutableList<BasketCategory>

    /**
     * GET CATEGORIES
     * PARAMS:
     * @param catIds - list of ids
     */
    @GET("/api/game/random/cats")
    suspend fun getCategories(
        @QueryMap catIds: Map<String, String>
    ): List<Category>


    /**
     * GET CITIES
     * PARAMS:
     */
    @GET("/api/list/city")
    suspend fun getCities(): List<City>

    /**
     * GET FRIENDS REQUEST COUNT
     */
    @GET("/api/friend/count")
    suspend fun getFriendRequestCount(): FriendsRequestCountResponse


    /**
     * GET FRIENDS INVITE
     * PARAMS:
     * @param page - page number
     */
    @GET("/api/friend")
    suspend fun getFriendsInvite(
        @Query("page") page: Int,
        @Query("status") status: String
    ): RatingWrapper


    /**
     * GET FRIENDS LIST
     * PARAMS:
     */
    @GET("/api/main/friends/list")
    suspend fun getFriendsList(
        @Query("page") page: Int
    ): RatingWrapper

    /**
     * GET FRIENDS RATINGS
     * PARAMS:
     */
    @GET("/api/main/rating/friends")
    suspend fun getFriendsRatings(
        @Query("page") page: Int
    ): RatingWrapper


    /**
     * GET HOMEPAGE DATA
     * PARAMS:
     */
    @GET("/api/main")
    suspend fun getHomePageData(): HomeWrapper


    /**
     * GET LIVE GAMES
     * PARAMS:
     */
    @GET("/api/main/live")
    suspend fun getLiveGames(): MatchMakerResponse


    /**
     * GET GAMES SHOW
     * PARAMS:
     * @param status - game status
     */
    @GET("/api/main/v1/show")
    suspend fun getMainGamesShow(
        @Query("page") page: Int,
        @Query("status") status: String
    ): GamesPagination


    /**
     * GET MATCH
     */
    @GET("/api/game/show/matches")
    suspend fun getMatch(@Query("game_id") gameId: Int): Match

    /**
     * GET PRODUCT
     * PARAMS:
     * @param productCategoryId - product category id
     */
    @GET("/api/shop/products")
    suspend fun getProduct(@Query("product_cat_id") productCategoryId: Int): ProductResponse


    /**
     * GET PRODUCT CATEGORIES
     * PARAMS:
     */
    @GET("/api/shop/cats")
    suspend fun getProductCategories(): List<ProductCategory>


    /**
     * GET PROFILE
     * PARAMS:
     */
    @GET("/api/user/profile")
    suspend fun getProfile(): User


    /**
     * GET PROFILE WITHOUT STATISTIC
     * PARAMS:
     */
    @GET("/api/user")
    suspend fun getProfileWithoutStatistic(): User


    /**
     * GET PUBLIC RATINGS
     * PARAMS:
     * @param page - page number
     */
    @GET("/api/main/rating/public")
    suspend fun getPublicRatings(
        @Query("page") page: Int
    ): RatingWrapper

    /**
     * GET QUESTION
     * PARAMS:
     * @param questionId - question_id
     */
    @GET("/api/game/question/show")
    suspend fun getQuestion(
        @Query("question_id") questionId: Int
    ): Question

    /**
     * GET QUESTIONS
     * PARAMS:
     * @param catId - category id
     * @param questions - questions
     */
    @GET("/api/game/questions")
    suspend fun getQuestions(
        @Query("cat_id") catId: Int,
        @Query("questions") questions: String?
    ): List<Question>


    /**
     * GET SERVER SETTINGS
     * PARAMS:
     */
    @GET("/api/list/time")
    suspend fun getServerSettings(): ServerSettings


    /**
     * GET TARIFFS
     * PARAMS:
     */
    @GET("/api/list/tarif")
    suspend fun getTariffs(): List<Tariff>


    /**
     * GET USER BY ID
     * PARAMS:
     * @param id - user id
     */
    @GET("/api/user/by-id")
    suspend fun getUserById(
        @Query("id") id: Int
    ): User

    /**
     * INVITE FRIENDS
     */
    @POST("/api/user/invite")
    suspend fun invite(): Invite

    /**
     * GAME ALARM
     * PARAMS:
     */
    @GET("/api/game/alarm")
    suspend fun makeAlarm(
        @Query("user_id") userId: Int,
        @Query("game_id") gameId: Int,
    ): CommonResponse


    /**
     * The absolute URL sends this request to the card payment host instead of the app server. The
     * host is written out here rather than taken from RemoteBuilderConstants.CLOUD_PAYMENT_URL, as
     * finish3DSecurePayment does, so changing that constant does not move this call. The field
     * names are capitalised as the payment API names them, and the request depends on them
     * matching exactly. Amount is an Int, so it goes out as a whole number; for example, 1500
     * becomes Amount=1500 in the form body, and a fractional amount cannot be expressed here.
     */
    @FormUrlEncoded
    @POST("https://api.cloudpayments.ru/payments/cards/charge")
    suspend fun makePaymentByCryptogram(
        @Field("AccountId") accountId: String?,
        @Field("CardCryptogramPacket") cardCryptogramPacket: String?,
        @Field("Amount") amount: Int,
        @Field("IpAddress") ipAddress: String?,
        @Field("Currency") currency: String
    ): CPResponse


    /**
     * PICK GAME
     * PARAMS:
     * @param pick - picked category
     */
    @FormUrlEncoded
    @POST("/api/game/pick")
    suspend fun pickGame(
        @Field("pick") pick: String,
        @Field("game_id") gameId: Int,
    ): CommonResponse

    /**
     * PICK GAME
     * PARAMS:
     * @param pick - picked category
     */
    @FormUrlEncoded
    @POST("/api/game/pick/matchmaking")
    suspend fun pickGameMatchMaking(
        @Field("pick") pick: String,
        @Field("game_id") gameId: Int,
        @Field("opponent_id") currentUserId: Int
    ): CommonResponse

    /**
     * RESET PASSWORD FOR PASSWORD RECOVERY
     * PARAMS:
     * @param phone - phone
     * @param email - email
     * @param password - password
     */
    @FormUrlEncoded
    @POST("/api/user/password/reset")
    suspend fun resetPasswordForPasswordRecovery(
        @Field("phone") phone: String?,
        @Field("email") email: String?,
        @Field("password") password: String
    ): User


    /**
     * SEARCH ALL
     * PARAMS:
     * @param search - search value
     *
     */
    @GET("/api/main/search/all")
    suspend fun searchAll(
        @Query("page") page: Int,
        @Query("search") search: String
    ): FriendsWrapper


    /**
     * SEARCH FRIENDS
     * PARAMS:
     * @param search - search value
     *
     */
    @GET("/api/main/search/friends")
    suspend fun searchFriends(
        @Query("page") page: Int,
        @Query("search") search: String
    ): FriendsWrapper


    /**
     * SEND CODE FOR PASSWORD RECOVERY
     * PARAMS:
     * @param phone - phone
     * @param email - email
     */
    @FormUrlEncoded
    @POST("/api/user/password/reset/send-code")
    suspend fun sendCodeForPasswordRecovery(
        @Field("phone") phone: String?,
        @Field("email") email: String?
    ): CommonResponse

    /**
     * SEND FEEDBACK
     * PARAMS:
     * @param text - text
     */
    @FormUrlEncoded
    @POST("/api/list/app/feedback")
    suspend fun sendFeedback(
        @Field("text") text: String
    ): Feedback

    /**
     * SEND REACTION
     * PARAMS:
     */
    @FormUrlEncoded
    @POST("/api/basket/round/reaction")
    suspend fun sendReaction(
        @Field("game_id") gameId: Int,
        @Field("round") round: Int,
        @Field("basket_id") basketId: Int,
        @Field("count") count: Int
    ): CommonResponse

    /**
     * SIGN IN
     * PARAMS:
     * @param authRequest - sign in data
     */
    @POST("/api/user/login")
    suspend fun signIn(
        @Body authRequest: AuthRequest
    ): AuthResponse

    /**
     * SIGN UP
     * PARAMS:
     * @param params - sign up data
     * @param filePart - attached files
     */
    @Multipart
    @POST("/api/user/register")
    suspend fun signUp(
        @PartMap params: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part filePart: MutableList<MultipartBody.Part>
    ): AuthResponse

    /**
     * SIGN UP
     * PARAMS:
     * @param authRequest - sign up data
     */
    @POST("/api/user/register")
    suspend fun signUp(
        @Body authRequest: AuthRequest
    ): AuthResponse

    /**
     * SIGN UP CHECK CODE
     * PARAMS:
     * @param phone - phone
     * @param code - verification code
     */
    @FormUrlEncoded
    @POST("/api/user/register/check")
    suspend fun signUpCheckCode(
        @Field("phone") phone: String,
        @Field("code") code: String
    ): CommonResponse


    /**
     * SIGN UP SEND CODE
     * PARAMS:
     * @param phone - phone
     */
    @FormUrlEncoded
    @POST("/api/user/register/send-code")
    suspend fun signUpSendCode(@Field("phone") phone: String): CommonResponse

    /**
     * START GAME
     * PARAMS:
     * @param opponentId - opponentId
     */
    @FormUrlEncoded
    @POST("/api/game/store")
    suspend fun startGame(
        @Field("opponent_id") opponentId: Int
    ): Game

    /**
     * START RANDOM GAME
     * PARAMS:
     */
    @POST("/api/game/store/matchmaking")
    suspend fun startRandomGame(): Game


    /**
     * STORE QUESTION
     * PARAMS:
     * @param question
     * @param answer1
     * @param answer2
     * @param answer3
     * @param answer4
     * @param correct
     */
    @FormUrlEncoded
    @POST("/api/game/test/store")
    suspend fun storeQuestion(
        @Field("question") question: String?,
        @Field("question_1") answer1: String?,
        @Field("question_2") answer2: String?,
        @Field("question_3") answer3: String?,
        @Field("question_4") answer4: String?,
        @Field("correct") correct: Int,
    ): CommonResponse


    /**
     * EDIT PROFILE
     * PARAMS:
     */
    @Multipart
    @POST("/api/user/edit")
    suspend fun editProfile(
        @PartMap params: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part filePart: MutableList<MultipartBody.Part>
    ): AuthResponse


    /**
     * FINISH 3D SECURE PAYMENT
     * PARAMS:
     * @param md
     * @param paRes
     * @param threeDsCallbackId
     */
    @FormUrlEncoded
    @POST("${RemoteBuilderConstants.CLOUD_PAYMENT_URL}/payments/cards/post3ds")
    suspend fun finish3DSecurePayment(
        @Field("TransactionId") md: String?,
        @Field("PaRes") paRes: String?,
        @Field("ThreeDsCallbackId") threeDsCallbackId: String?
    ): CPResponse


    /**
     * ADD AQYL FOR AD
     */
    @GET("/api/build/plus-intellect")
    suspend fun addAqylForAd(): CommonResponse


    /**
     * AQYL TO SCORE EXCHANGE
     */
    @GET("/api/build/swap-live")
    suspend fun aqylToScoreExchange(@Query("count") count: Int): CommonResponse


    /**
     * SCORE TO AQYL EXCHANGE
     */
    @GET("/api/build/swap-point")
    suspend fun scoreToAqylExchange(@Query("count") count: Int): CommonResponse


    /**
     * CHECK APP UPDATES
     */
    @GET("/api/list/version")
    suspend fun checkAppUpdates(): AppVersion

    /**
     * The trailing slash is part of the path and is what separates this URL from checkPromoCode's.
     * Removing it would point this call at that endpoint. The code is sent form-encoded in the
     * body, not in the query string.
     */
    @FormUrlEncoded
    @POST("/api/user/invite/check/")
    suspend fun activatePromocode(
        @Field("code") code: String
    ): CommonResponse



    /**
     * Unlike activatePromocode, this carries no form body. The code and name travel in the URL
     * query string, and Retrofit sends an empty body for the POST. The path lacks the trailing
     * slash that activatePromocode uses, so the server receives them as two distinct URLs.
     */
    @POST("/api/user/invite/check")
    suspend fun checkPromoCode(
        @Query("code") code: String?,
        @Query("name") name: String
    ): CommonResponse
}
