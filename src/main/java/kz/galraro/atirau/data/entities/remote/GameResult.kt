/*
 * Holds one round of a game's results as a Gson-mapped record. It has three question slots for the
 * user and three for the opponent, each with an integer value, an id and a Double time, plus
 * round, game and category ids and a status string. @SerializedName fixes each JSON key, so
 * renaming a Kotlin property leaves the wire format unchanged.
 */
package kz.galraro.atirau.data.entities.remote

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin emits a no-argument constructor that Gson
 * can use. A key missing from the JSON then keeps its default, such as round 1 or role "user". All
 * properties are mutable vars, and all of them, role included, take part in the generated equals,
 * hashCode and copy.
 */
data class GameResult(
    @SerializedName("round") var round: Int? = 1,
    @SerializedName("game_id") var gameId: Int? = null,
    @SerializedName("cat_id") var catId: Int? = null,
    @SerializedName("user_first_question") var userFirstQuestion: Int? = null,
    @SerializedName("user_first_question_id") var userFirstQuestionId: Int? = null,
    @SerializedName("user_first_question_time") var userFirstQuestionTime: Double? = null,
    @SerializedName("user_second_question") var userSecondQuestion: Int? = null,
    @SerializedName("user_second_question_id") var userSecondQuestionId: Int? = null,
    @SerializedName("user_second_question_time") var userSecondQuestionTime: Double? = null,
    @SerializedName("user_thirty_question") var userThirtyQuestion: Int? = null,
    @SerializedName("user_thirty_question_id") var userThirtyQuestionId: Int? = null,
    @SerializedName("user_third_question_time") var userThirdQuestionTime: Double? = null,
    @SerializedName("opponent_first_question") var opponentFirstQuestion: Int? = null,
    @SerializedName("opponent_first_question_id") var opponentFirstQuestionId: Int? = null,
    @SerializedName("opponent_first_question_time") var opponentFirstQuestionTime: Double? = null,
    @SerializedName("opponent_second_question") var opponentSecondQuestion: Int? = null,
    @SerializedName("opponent_second_question_id") var opponentSecondQuestionId: Int? = null,
    @SerializedName("opponent_second_question_time") var opponentSecondQuestionTime: Double? = null,
    @SerializedName("opponent_thirty_question") var opponentThirtyQuestion: Int? = null,
    @SerializedName("opponent_thirty_question_id") var opponentThirtyQuestionId: Int? = null,
    @SerializedName("opponent_third_question_time") var opponentThirdQuestionTime: Double? = null,
    @SerializedName("status") var status: String? = null,
    @Expose(serialize = false, deserialize = false) var role: String = "user"
)
