/*
 * Implements question storage and lookup by forwarding each call to the remote service inside a
 * flow that makes the request only when collected and emits the single response.
 */
package kz.galraro.atirau.domain.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kz.galraro.atirau.data.entities.common.CommonResponse
import kz.galraro.atirau.data.entities.remote.Question
import kz.galraro.atirau.data.remote.service.RemoteService

class QuestionRepositoryImpl(
    val remoteService: RemoteService
) : QuestionRepository {

    override suspend fun storeQuestion(
        question: String?,
        answer1: String?,
        answer2: String?,
        answer3: String?,
        answer4: String?,
        correct: Int
    ): Flow<CommonResponse> = flow {
        // Arguments pass through unchanged, so nulls and any value of correct reach the remote
        // call without checks here.
        emit(
            remoteService.storeQuestion(
                question,
                answer1,
                answer2,
                answer3,
                answer4,
                correct
            )
        )
    }

    override suspend fun getQuestion(questionId: Int): Flow<Question> = flow {
        emit(
            remoteService.getQuestion(questionId)
        )
    }
}
