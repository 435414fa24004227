/*
 * Declares question storage and lookup, each returning a flow of the server's reply.
 */
package kz.galraro.atirau.domain.repository

import kotlinx.coroutines.flow.Flow
import kz.galraro.atirau.data.entities.common.CommonResponse
import kz.galraro.atirau.data.entities.remote.Question

interface QuestionRepository {
    /**
     * Every text field may be null, and only correct is required.
     */
    suspend fun storeQuestion(question: String?,
                              answer1: String?,
                              answer2: String?,
                              answer3: String?,
                              answer4: String?,
                              correct: Int): Flow<CommonResponse>
    suspend fun getQuestion(questionId: Int): Flow<Question>
}
