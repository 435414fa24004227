/*
 * Gson fills one quiz question from JSON: its text, an optional image, the answer list and an
 * integer for the correct answer.
 */
package kz.galraro.atirau.data.entities.remote

import com.google.gson.annotations.SerializedName

data class Question(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("question")
    var question: String? = null,
    @SerializedName("correct_answer")
    val correctAnswer: Int? = null,
    @SerializedName("answers")
    var answers: List<Answer>? = null,
    @SerializedName("image")
    var image: String? = null
)
